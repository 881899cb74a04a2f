/*
 * Defines integer constants, with -1 as INVALID and five numbered codes, plus a source-only marker
 * annotation.
 */
package com.vivo.applog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Codes {

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceMarker {

    }

    int INVALID = -1;
    int CODE_ONE = 1;
    int CODE_TWO = 2;
    int CODE_THREE = 3;
    int CODE_FIVE = 5;
    int CODE_SIX = 6;
}
