/*
 * View model bound to the tourist login model; destroying it releases nothing.
 */
package com.seldalor.login.vm;

import com.seldalor.login.model.DLTouristLoginModel;
import com.seldalor.support.vm.BaseViewModel;

public class DLTouristViewModel extends BaseViewModel<DLTouristLoginModel> {

    public DLTouristViewModel() {
        super();
    }
    @Override
    public void onDestroy() {

    }
}
