/*
 * Fetches the latest notification-groups JSON and adds each group decoded from its "groups" array
 * to the Church. A group is marked enabled when its id is among the ids stored in settings for
 * this church. Groups that decode to null are skipped, and any exception ends the run with a stack
 * trace.
 */
package com.vallenor.library.repository.church;

import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.NotificationGroup;
import com.vallenor.library.repository.IOUtils;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsGroupDecoder implements Runnable {

    private final String TAG = ChurchDecoder.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final LibApplication mContext = LibApplication.getInstance();

    private final IOUtils loader;
    private final Church church;
    private final String url;

    public NotificationsGroupDecoder(IOUtils loader, ExecutorService executorService, Church church, String url) {
        this.loader = loader;
        this.church = church;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObj = loader.getJSONContent(url, IOUtils.SOURCE.LATEST_CONTENT, null);

            JSONArray groups = jsonObj.optJSONArray("groups");
            if (groups != null) {
                // Get the previously stored enabled notifications
                Set<String> enabledNotifications = mContext.getSettingsUtils().getChurchGroupNotifications(church.getId());

                for (int i = 0; i < groups.length(); i++) {
                    JSONObject group = groups.getJSONObject(i);
                    NotificationGroup decodedGroup = NotificationGroup.decodeGroup(group);
                    if (decodedGroup != null) {

                        // A group with id "7" is enabled only if "7" is in the stored set, so a
                        // group the settings have never recorded starts disabled.
                        decodedGroup.setEnabledNotifications(enabledNotifications.contains(decodedGroup.getId()));

                        church.addNotificationGroup(decodedGroup);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
