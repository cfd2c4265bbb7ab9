/*
 * Carries no data, so subscribers react to its type alone.
 */
package com.mellario.appstore.eventbus.event;

public class DownFreeLoadedEvent {

    public DownFreeLoadedEvent(){
    }

}
