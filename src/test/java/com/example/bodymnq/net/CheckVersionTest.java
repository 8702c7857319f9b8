/*
 * Runs the game's startup resource check against GameHost's server and inspects what it leaves in
 * the database and icon folders. A check counts as finished once the privacy dialog appears, since
 * its onSuccess shows that dialog. restart() dismisses it, relaunches on the same app data and
 * waits again. Between starts the test alters a stored record and icon files, to tell what a check
 * rewrites. failed() calls getVersion directly with its own listener to catch failures.
 */
package com.example.bodymnq.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.bodymnq.GameHost;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.database.Equipment;
import com.example.bodymnq.database.Goods;
import com.example.bodymnq.database.Skill;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.greendao.AbstractDao;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J3 (issue 7): the resource check (CheckVersion.getVersion, as Main.checkVersion calls it at each
 * start) against the server stand-in. Its onSuccess shows the privacy dialog (the policy is not
 * agreed in these runs), so that dialog marks the end of a check.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {
    /**
     * The privacy dialog's title, used to find the dialog.
     */
    private static final String PRIVACY = "《字节跳动SDK隐私政策》";
    /**
     * Goods record 23 as the server serves it. close() puts it back after a test replaced it.
     */
    private static final String STONE = "{\"id\":23,\"data\":{\"name\":\"灵石\",\"tp\":0,\"co\":[],\"data\":[],\"ex\":\"灵石矿洞出产的材料\"}}";
    private final GameHost host = new GameHost();
    private boolean replaced;

    @After
    public void close() {
        // Restores the server's goods table only when a test changed it.
        if (replaced) GameHost.server.replace("goods", STONE);
        host.close();
    }

    /** Starts the game again (same app, database and files) and waits for its check to succeed. */
    private void restart() {
        // Dismissed first, so the wait that follows sees only the next check's dialog.
        GameHost.dialog(PRIVACY).dismiss();
        host.close();
        host.launch();
        checked();
    }

    private void checked() {
        host.until("the resource check", 60000, () -> GameHost.dialog(PRIVACY) != null);
    }

    private static byte[] bytes(String file) throws Exception {
        return Files.readAllBytes(new File(file).toPath());
    }

    // J3: a new install downloads every table and icon; the next start downloads nothing but a
    // missing icon; a changed table version downloads only that table's changed records; a
    // failed check says so.
    @Test
    public void newInstallThenNothingThenOnlyChanged() throws Exception {
        host.launch();
        checked();
        for (AbstractDao<?, ?> dao : MyApp.daoSession.getAllDaos())
            if (dao != MyApp.daoSession.getPlayerDataDao()) assertTrue(dao.getTablename(), dao.count() > 0);
        assertEquals(1, MyApp.daoSession.getAppDao().count());
        for (Goods g : MyApp.daoSession.getGoodsDao().loadAll())
            assertTrue("goods icon " + g.getId(), new File(Unit.GoodsDir + g.getId() + ".png").length() > 0);
        for (Equipment e : MyApp.daoSession.getEquipmentDao().loadAll())
            assertTrue("equipment icon " + e.getId(), new File(Unit.EquipDir + e.getId() + ".png").length() > 0);
        for (Skill s : MyApp.daoSession.getSkillDao().loadAll())
            assertTrue("skill icon " + s.getId(), new File(Unit.SkillDir + s.getId() + ".png").length() > 0);
        // The downloaded bytes are kept for comparison after later checks.
        byte[] icon = bytes(Unit.GoodsDir + "2.png"), equipIcon = bytes(Unit.EquipDir + "3.png");

        // Marks that a download would overwrite: a stored record and an icon file. One icon goes missing.
        Goods ore = MyApp.daoSession.getGoodsDao().load(2L);
        ore.setName("本地改过");
        MyApp.daoSession.getGoodsDao().update(ore);
        // A one-byte icon and a renamed record show whether a later check overwrites them.
        Files.write(new File(Unit.GoodsDir + "2.png").toPath(), new byte[]{1});
        assertTrue(new File(Unit.EquipDir + "3.png").delete());
        restart();
        MyApp.daoSession.clear();
        assertEquals("本地改过", MyApp.daoSession.getGoodsDao().load(2L).getName());
        assertArrayEquals(new byte[]{1}, bytes(Unit.GoodsDir + "2.png"));
        // The deleted icon is fetched again with the same bytes, while the edited one stays
        // untouched.
        assertArrayEquals(equipIcon, bytes(Unit.EquipDir + "3.png"));

        String version = MyApp.daoSession.getAppDao().loadAll().get(0).getGoods_v();
        // Changes only record 23's explain. The goods version the server reports then rises by
        // one, as asserted below.
        GameHost.server.replace("goods", STONE.replace("材料\"", "材料，可出售\""));
        replaced = true;
        // Spoils icon 23, so the check must download the changed record's icon again.
        Files.write(new File(Unit.GoodsDir + "23.png").toPath(), new byte[]{1});
        restart();
        MyApp.daoSession.clear();
        assertEquals("灵石矿洞出产的材料，可出售", MyApp.daoSession.getGoodsDao().load(23L).getExplain());
        assertEquals("本地改过", MyApp.daoSession.getGoodsDao().load(2L).getName());
        assertArrayEquals(new byte[]{1}, bytes(Unit.GoodsDir + "2.png"));
        assertArrayEquals(icon, bytes(Unit.GoodsDir + "23.png"));
        assertEquals(String.valueOf(Integer.parseInt(version) + 1), MyApp.daoSession.getAppDao().loadAll().get(0).getGoods_v());

        // A check that cannot finish reports its failure: an icon that cannot be written, a server
        // that cannot be reached.
        GameHost.server.replace("goods", STONE);
        File blocked = new File(Unit.GoodsDir + "23.png");
        // A directory at the icon's path makes the icon write fail.
        assertTrue(blocked.delete() && new File(blocked, "x").mkdirs());
        failed();
        assertTrue(new File(blocked, "x").delete() && blocked.delete());
        String server = System.getProperty("bodymnq.server");
        // Points the check at a server that cannot be reached. The finally block restores the
        // property.
        System.setProperty("bodymnq.server", "http://127.0.0.1:1/");
        try {
            failed();
        } finally {
            System.setProperty("bodymnq.server", server);
        }
    }

    /** Runs a check of its own and waits for its failure. */
    private void failed() {
        // An array, so that the anonymous listener can set the flag.
        boolean[] failed = {false};
        CheckVersion.getVersion(new CheckListener.Check() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        }, host.main);
        host.until("the check's failure", 30000, () -> failed[0]);
    }
}
