/*
 * Callback that ObserverManager invokes with each EventMessage it delivers.
 */
package com.seldalor.common.event;

public interface IObserver {

    void update(EventMessage msg);

}
