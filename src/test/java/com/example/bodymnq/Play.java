/*
 * Drives one full start of the game under Robolectric and reports what a player would see. It
 * points GameHost.server at a saves file, launches, agrees to privacy and answers the name prompt
 * only if one appears. It then waits for the main screen and prints the texts of the main window
 * and every open dialog before writing a screenshot.
 */
package com.example.bodymnq;

import android.app.Dialog;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric hosts the game as Android would (MyApp, then Main), against the server
 * stand-in. A new account plays the first run with the name given by -Dname; an account that the
 * stand-in already holds continues its save. Prints the screen's texts and writes target/screen.png (-Dscreen=FILE).
 * Run it with: mvn test -Dtest=Play -Dname=NAME [-Dbodymnq.account=ACCOUNT]
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    private final GameHost host = new GameHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void play() throws Exception {
        // The saves file defaults to target/play-saves.json, so accounts created in one run are
        // still held by the next run that uses the same file.
        GameHost.server(new File(System.getProperty("saves", "target/play-saves.json")));
        host.launch();
        host.agreePrivacy();
        // A new account reaches the name prompt and a known one goes straight to the main screen,
        // so the wait accepts either and the next line decides which happened.
        host.until("the name prompt or the main screen", 60000, () -> GameHost.dialog(GameHost.NAME_PROMPT) != null || host.onMainScreen());
        if (GameHost.dialog(GameHost.NAME_PROMPT) != null) {
            host.input(GameHost.dialog(GameHost.NAME_PROMPT), System.getProperty("name", "玩家"));
        }
        host.untilMainScreen();
        // Runs the game on for 3000 ms after the main screen appears, so the texts and the
        // screenshot come from the screen after that time has passed, not the first frame.
        host.run(3000);
        System.out.println("== screen ==");
        System.out.print(GameHost.texts(host.main.getWindow().getDecorView()));
        for (Dialog d : GameHost.dialogs()) {
            System.out.println("== dialog ==");
            System.out.print(GameHost.texts(d.getWindow().getDecorView()));
        }
        File png = new File(System.getProperty("screen", "target/screen.png"));
        // The default target directory may not exist yet, and the screenshot cannot be written
        // into a missing folder.
        png.getParentFile().mkdirs();
        host.screenshot(host.main, png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
