package com.huawei.dbank.v7.ui.mynetdisk;

import static org.junit.Assert.assertEquals;

import com.huawei.dbank.v7.AppRun;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sort [10]: the path header's popup sorts the list by name (ascending) and by time (descending); the choice is kept
 * per account and comes back at the account's next login.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiskSortTest {

    private static final long Y2019 = 1546300800000L;
    private static final long Y2020 = 1577836800000L;
    private static final long Y2021 = 1609459200000L;

    private static void files(String account) throws Exception {
        NetDiskRun.put(account, "/Netdisk/a.txt", 3, Y2021);
        NetDiskRun.put(account, "/Netdisk/b.txt", 1, Y2019);
        NetDiskRun.put(account, "/Netdisk/c.txt", 2, Y2020);
        NetDiskRun.put(account, "/Netdisk/zz/x.txt", 1, Y2019);
        NetDiskRun.dir(account, "/Netdisk/zz").setLastModified(Y2019);
    }

    /** The process ends after each test: the next one starts with the order a fresh start has. */
    @After
    public void freshProcess() {
        PhotoItem.sortMode = 1;
        PhotoItem.sortAscending = true;
    }

    @Test
    public void sortsByNameAndByTime() throws Exception {
        String account = "disk1-sort1@stub.example";
        AppRun.stub().addAccount(account, "pass1234", "13900410201", 0);
        files(account);
        MyNetDiskListActivity list = NetDiskRun.open(account, "pass1234");
        NetDiskRun.openNetdisk(list, "a.txt");

        NetDiskRun.sort(list, R.id.localtype);
        NetDiskRun.waitToast("排序成功");
        List<String> byTime = NetDiskRun.names(list);
        assertEquals(byTime.toString(), Arrays.asList("a.txt", "c.txt", "b.txt"), byTime.subList(4, 7));
        assertEquals(byTime.toString(), "zz", byTime.get(3));

        NetDiskRun.sort(list, R.id.zaentry);
        assertEquals(Arrays.asList("zz", "我收到的文件", "我的文件", "照片", "a.txt", "b.txt", "c.txt"),
                NetDiskRun.names(list));
    }

    @Test
    public void sortIsRememberedPerAccount() throws Exception {
        String first = "disk1-sort2@stub.example";
        String other = "disk1-sort3@stub.example";
        AppRun.stub().addAccount(first, "pass1234", "13900410202", 0);
        AppRun.stub().addAccount(other, "pass1234", "13900410203", 0);
        files(first);
        files(other);
        MyNetDiskListActivity list = NetDiskRun.open(first, "pass1234");
        NetDiskRun.openNetdisk(list, "a.txt");
        NetDiskRun.sort(list, R.id.localtype);

        // The app starts again (a new process, so the default order in memory) and logs the account in by itself.
        freshProcess();
        AppRun.launch();
        list = NetDiskRun.tile(AppRun.next(LauncherActivity.class));
        NetDiskRun.openNetdisk(list, "a.txt");
        assertEquals(Arrays.asList("a.txt", "c.txt", "b.txt"), NetDiskRun.names(list).subList(4, 7));

        // Another account on this device lists in its own (default) order.
        list = NetDiskRun.logInOn(NetDiskRun.logOut(list), other, "pass1234");
        NetDiskRun.openNetdisk(list, "a.txt");
        assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt"), NetDiskRun.names(list).subList(4, 7));
    }
}
