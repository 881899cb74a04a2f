/*
 * Filters event-bus messages into statistic events. Construction registers a collection endpoint
 * with StatisticProvider. update saves a message only when its name is a known analysis constant
 * or starts with the first-in-game account status prefix; the four lifecycle names and all other
 * events are ignored.
 */
package com.seldalor.statistics.event;

import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.common.constants.AnalysisConstants;
import com.seldalor.common.event.EventMessage;
import com.seldalor.common.event.IObserver;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_statistic.StatisticProvider;

/**
 * Description: 分析统计
 */
public class AnalysisEventObserver implements IObserver {
    public AnalysisEventObserver() {
        // Runs on each construction, so every new observer registers the endpoint again.
        StatisticProvider.getInstance().registerAssemble("https://stats.example/v2/appDevice/getClickData");
    }

    @Override
    public void update(EventMessage eventMessage) {
        String event = eventMessage.what;
        HmLogUtils.d("AnalysisEventObserver==>"+event);
        if (AnalysisConstants.hasValue(event) || event.startsWith("dl_sdk_first_in_game_account_status")) {
            saveEvent(eventMessage, event);
        } else {
            switch (event) {
                case "com.seldalor.onPause":
                    break;
                case "com.seldalor.onResume":
                    break;
                case "com.seldalor.onStop":
                    break;
                case "com.seldalor.onExit":
                    break;
                default:

                    break;
            }
        }
    }

    private void saveEvent(EventMessage eventMessage, String event) {
        // Only a Boolean payload can set timely handling; any other or null obj leaves it false.
        boolean timelyHandler = false;
        if (eventMessage.obj instanceof Boolean) {
            timelyHandler = (boolean) eventMessage.obj;
        }
        StatisticEvent statisticEvent = new StatisticEvent(event, null, timelyHandler);
        StatisticProvider.getInstance().addEvent(statisticEvent);
    }
}
