package com.vivo.applog;

public interface NamedSource {

    String getKey();


    String getValue();


    String getSource();

}
