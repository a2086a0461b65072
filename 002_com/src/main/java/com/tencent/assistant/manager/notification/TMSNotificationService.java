/*
 * Concrete notification service that keeps the base handling and makes the id-110 push hook do
 * nothing.
 */
package com.tencent.assistant.manager.notification;

public class TMSNotificationService extends AbstractNotificationService {

    @Override
    protected void onPushAction() {

    }

}
