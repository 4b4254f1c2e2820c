package com.brirolor.smarthome.page.machinemanage.infraredmanager;

import com.brirolor.areasdk.sdk.bean.Remote;

/**
 * A room's remote list page takes the remote that a row picks.
 */
public interface IInfraredListPage {
    void selectRemote(Remote remote, int position);
}
