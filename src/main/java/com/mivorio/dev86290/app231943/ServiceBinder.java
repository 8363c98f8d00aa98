/*
 * Wraps a Service in a Binder, so that a client bound from the same process can reach the service
 * object directly through getService.
 */
package com.mivorio.dev86290.app231943;

import android.app.Service;
import android.os.Binder;

/**
 * Local binder handed out by onBind; clients in this process cast getService() to the service
 * class they bound to.
 */
public final class ServiceBinder extends Binder {
    final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    public final Service getService() {
        return this.service;
    }
}
