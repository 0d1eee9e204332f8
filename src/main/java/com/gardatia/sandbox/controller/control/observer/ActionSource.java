/*
 * Triggers made by create post themselves as the event when fired.
 */
package com.gardatia.sandbox.controller.control.observer;

public abstract class ActionSource extends ActionObservable {

    public abstract Trigger create(Object...args);

    public abstract class Trigger {
        public void fire() {
            post(this);
        }
    }
}
