/*
 * Carries the id of the picture that was selected.
 */
package com.mellario.appstore.eventbus.event;

public class PictureSelecteEvent {

    public int pictureId;

    public PictureSelecteEvent(int pictureId) {
        this.pictureId = pictureId;
    }
}
