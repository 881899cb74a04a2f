/*
 * Tourist login model that adds no state or behaviour to its base.
 */
package com.seldalor.login.model;

public class DLTouristLoginModel extends DLBaseLoginModel {
    public DLTouristLoginModel(  ) {
        super();
    }

}
