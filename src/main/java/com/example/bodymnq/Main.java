/*
 * Main activity that runs the game's startup chain and then hosts the game screen. On create it
 * checks storage permission, then checkVersion animates a loading label while the version check
 * runs. Outside debug builds, a successful check leads to the privacy prompt, ad SDK setup, TapTap
 * login and anti-addiction startup. Anti-addiction success calls getData, which picks the cloud
 * save, the local save or a new name. initPlayer then loads the player, and init builds the pages
 * and starts a once-per-second game loop. State is shared through MyApp static fields, and pausing
 * after loading opens a draggable floating window.
 */
package com.example.bodymnq;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bz.simplesdk.adviewdomestic.AdViewDomestic;
import com.example.bodymnq.ad.ADInfo;
import com.example.bodymnq.ad.ADUnit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.alter.AlterUnit;
import com.example.bodymnq.attack.AttackLab;
import com.example.bodymnq.attack.MonsterUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.customcontrol.Loading;
import com.example.bodymnq.customcontrol.SessionText;
import com.example.bodymnq.database.DataHelper;
import com.example.bodymnq.net.CheckListener;
import com.example.bodymnq.net.CheckVersion;
import com.example.bodymnq.net.Send;
import com.example.bodymnq.net.SendListener;
import com.example.bodymnq.planeat.PlaneAtUnit;
import com.example.bodymnq.player.CloudData;
import com.example.bodymnq.player.MissionUnit;
import com.example.bodymnq.player.PlayerListener;
import com.example.bodymnq.player.PlayerUnit;
import com.example.bodymnq.view.AttackView;
import com.example.bodymnq.view.BodyView;
import com.example.bodymnq.view.BooksView;
import com.example.bodymnq.view.ForgeView;
import com.example.bodymnq.view.PackView;
import com.example.bodymnq.view.PlaneAtView;
import com.example.bodymnq.view.RoleView;
import com.example.bodymnq.view.ShopView;
import com.example.bodymnq.view.SignView;
import com.example.bodymnq.view.SkillView;
import com.example.bodymnq.view.ViewListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.sdk.net.Api;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Response;

import protect.ProtectLauncher;

/**
 * Receives bottom-menu clicks through onItemClick and sign-in callbacks through onSigned; the
 * right-hand menu is wired separately in init.
 */
public class Main extends Activity implements MenuListener.MainMenu, ViewListener.SignListener {

    /**
     * Same object as this, so anonymous listener classes and dialogs can reach the activity
     * without a qualified this.
     */
    private Activity activity;
    private BodyView bodyView;
    private PackView packView;
    private ForgeView forgeView;
    private BooksView booksView;
    private PlaneAtView planeAtView;
    private SkillView skillView;
    private SignView signView;
    private ConstraintLayout layout;
    private MainMenu menuBottom;
    private ConstraintLayout progressLayout;
    private ConstraintLayout main;
    private Loading loading;
    private TextView loadText;
    private SessionText text;
    private ConstraintLayout textLayout;
    private TextView time;
    private MainMenu menuRight;
    private RelativeLayout menuLayout;
    private TextView gold;
    private TextView yuanJing;
    private TextView name;
    private TextView lv;
    private TextView pla;
    /**
     * Name of the page now shown; hideView and showView switch on these same strings, and an empty
     * string means no page.
     */
    private String nowMenu;
    /**
     * Window manager and root view of the floating window; both are set in OpenSuspend and used
     * again in onRestart to remove it.
     */
    private WindowManager suspendWM;
    private ConstraintLayout suspend;
    /**
     * Last raw touch coordinates during a drag of the floating icon; each move event adds the
     * difference from these to the window position.
     */
    private int x = 0;
    private int y = 0;
    /**
     * Anti-addiction time left in milliseconds, counted down by 1000 on each tick of the game
     * loop.
     */
    private int sTime;
    /**
     * Whether the current touch on the floating icon included a move, so that lifting the finger
     * can tell a tap from a drag.
     */
    private boolean move;
    private RoleView roleView;
    /**
     * Stays true until allThread starts, so that onPause opens no floating window while startup is
     * still running.
     */
    private boolean isLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdViewDomestic.run(this);
        ProtectLauncher.run(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Publishes this activity through the shared MyApp field.
        MyApp.activity = this;
        activity = this;
        layout = findViewById(R.id.main_layout);
        menuBottom = findViewById(R.id.main_menu_bottom);
        progressLayout = findViewById(R.id.main_progress_layout);
        // The experience bar is kept in MyApp; init later sets its maximum from the player's level
        // and its current value.
        MyApp.exp = findViewById(R.id.main_exp);
        main = findViewById(R.id.main_main);
        loading = findViewById(R.id.main_loading);
        loadText = findViewById(R.id.main_loadtext);
        text = findViewById(R.id.main_text);
        textLayout = findViewById(R.id.main_text_layout);
        time = findViewById(R.id.main_time);
        menuRight = findViewById(R.id.main_menu_right);
        menuLayout = findViewById(R.id.main_menu_layout);
        gold=findViewById(R.id.main_gold);
        yuanJing=findViewById(R.id.main_yuanjing);
        name=findViewById(R.id.main_name);
        lv=findViewById(R.id.main_lv);
        pla=findViewById(R.id.main_pla);
        // The spinner runs until init or beginSetName stops it, whichever the startup path
        // reaches.
        loading.start();
        Unit.HideBottom(getWindow());
        // A click listener makes the loading cover clickable, so taps on it are consumed instead
        // of reaching views underneath.
        progressLayout.setOnClickListener(v -> {

        });
        menuBottom.setListener(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Startup continues from only two places: here when storage permission is already granted,
        // or onRequestPermissionsResult after the user answers. Both run the same three steps.
        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ADUnit.PERMISSION);
        } else {
            antiSpam = new AntiSpam(this);
            Unit.makeDir();
            checkVersion();
        }
    }

    public static void setCustomDatabaseFiles(Context context) {
    }

    /**
     * Initialises TapTap login and asks for the profile of the current access token. If the fetch
     * fails, speedLogin opens the login screen, and a successful login calls this method again.
     * The chain therefore repeats until a profile is stored.
     */
    private void loginTapTap() {
        TapLoginHelper.init(this, "YOUR_TAPTAP_CLIENT_ID");
        TapLoginHelper.getCurrentAccessToken();
        TapLoginHelper.getCurrentProfile();
        TapLoginHelper.fetchProfileForCurrentAccessToken(new Api.ApiCallback<Profile>() {
            @Override
            public void onSuccess(Profile profile) {
                // Stored before AntiAddiction runs, because that method and getId both read the
                // open id from this profile.
                MyApp.profile=profile;
                MyApp.handler.post(() -> AntiAddiction());
            }

            @Override
            public void onError(Throwable throwable) {
                speedLogin();
            }
        });


    }

    /**
     * The callback is registered before the login screen starts, so the result cannot arrive
     * unhandled. A cancelled login does nothing, and the loading screen stays up.
     */
    private void speedLogin() {
        TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginSuccess(@NonNull AccessToken accessToken) {
                loginTapTap();
            }

            @Override
            public void onLoginCancel() {

            }

            @Override
            public void onLoginError(@NonNull AccountGlobalError accountGlobalError) {
                // The login error message is shown in a dialog posted to the main thread.
                MyApp.handler.post(() -> AlterBuild.init(activity).setTittleText("").setContentText(accountGlobalError.getMessage()).build());
            }
        });
        TapLoginHelper.startTapLogin(activity, "public_profile");
    }

    /**
     * Configures the anti-addiction kit; the callback continues startup through getData. Startup
     * is only requested once a profile exists, and otherwise login is restarted.
     */
    private void AntiAddiction() {
        Config config = new Config.Builder()
                .withClientId("YOUR_TAPTAP_CLIENT_ID") // 配置 clientID
                .enableTapLogin(true)          // 是否开启 TapTap 登录
                .showSwitchAccount(false)        // 是否显示切换账号按钮
                .build();
        AntiAddictionUIKit.init(activity, config, (code, extra) -> {
            // Only code 500 moves startup on; every other code is ignored here.
            if (code == 500) {
                // 防沉迷用户认证成功回调
                getData();
            }
        });
        if(MyApp.profile!=null){
            // Starts anti-addiction for the account from getId, which in debug builds is the fixed
            // debug name.
            AntiAddictionUIKit.startup(this, getId());
        }else{
            loginTapTap();
        }
    }

    /**
     * Marks the game as entered and loads player data; playerName is empty except when it comes
     * from showText after a new name. When loading finishes, a background thread waits one second
     * and then posts init to the main thread.
     */
    private void initPlayer(String playerName) {
        AntiAddictionUIKit.enterGame();
        PlayerUnit.GetPlayerData(new PlayerListener.InitFinishListener() {
            @Override
            public void onFinish() {
                new Thread(() -> {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    MyApp.handler.post(() -> init());
                }).start();
            }


            @Override
            public void onLeaveBalance() {
                // Offline settlement has begun, so element 1 of the loading label's tag is set to
                // 1. The animation in checkVersion then shows its second message instead of the
                // first.
                JsonArray json = MyApp.gson.fromJson(MyApp.gson.toJsonTree(loadText.getTag()), JsonArray.class);
                json.set(1, MyApp.gson.toJsonTree(1));
                loadText.setTag(json);
            }
        }, playerName, this);


    }

    /**
     * Builds the game screen once player data exists. If the loading label is still visible, it
     * stops the spinner and sets checkOver to end the label animation thread. It then drops the
     * loading cover, creates each page view, wires the top bar and menus, and starts the game
     * loop.
     */
    private void init() {
        if (loadText.getVisibility() == View.VISIBLE) {
            loading.end();
            loadText.setVisibility(View.GONE);
            checkOver = true;
        }
        MyApp.isSuspend = false;
        // The first page comes from the bottom menu's current selection.
        nowMenu = menuBottom.getIndexStr();
        progressLayout.setVisibility(View.GONE);
        main.removeView(progressLayout);
        menuLayout.setOnClickListener(v -> {
            menuLayout.setVisibility(View.GONE);
        });
        MyApp.attackView = new AttackView(layout, this);
        roleView = new RoleView(activity, layout);
        packView = new PackView(activity, layout);
        // The bar's maximum is the experience needed for the current level, and its value is the
        // experience already held.
        MyApp.exp.setMax(AttrsUnit.GetLvExp(MyApp.playerData.getLevel()));
        MyApp.exp.setValue(MyApp.playerData.getExp());
        bodyView = new BodyView(activity, layout);
        planeAtView = new PlaneAtView(activity, layout);
        skillView = new SkillView(activity, layout);
        booksView = new BooksView(activity, layout);
        forgeView = new ForgeView(activity, layout);
        findViewById(R.id.main_gold_im).setOnClickListener(v -> {getGoldAd();});
        gold.setOnClickListener(v -> {getGoldAd();});
        MyApp.shopView = new ShopView(activity, layout);
        // Creating the battle label, the monsters and the body state is put off to later
        // main-thread turns, after the views created above are in place.
        MyApp.attackView.getAttackLayout().post(() -> {
            MyApp.handler.post(() -> {
                MyApp.playerAttack.lab = new AttackLab(activity, MyApp.attackView.getAttackLayout(), MyApp.playerAttack);
                MyApp.attackView.getAttackLayout().addView(MyApp.playerAttack.lab);
                MyApp.playerAttack.lab.setLayout();
                MyApp.playerAttack.lab.tryFindTask();
                MonsterUnit.Create(this, MyApp.attackView.getAttackLayout());
                MyApp.body.init();
                Unit.UpdateTop();
                updateTop();
            });
        });
        // The right-hand menu shares the bottom menu's page switching, except for sign-in. Sign-in
        // opens its dialog once, is ignored while that dialog is showing, and does not change the
        // page.
        menuRight.setListener((menu, id) -> {
            if (menu.equals("签到")) {
                if (signView == null) {
                    signView=new SignView(this,this);
                } else if (signView.isShowing()) {
                    return;
                }
                signView.show();
                menuLayout.setVisibility(View.GONE);
                return;
            }
            hideView();
            nowMenu = menu;
            showView();
            // Index -1 clears the bottom menu's selection, since the page now shown came from the
            // right-hand menu.
            menuBottom.setIndex(-1);
            menuLayout.setVisibility(View.GONE);
        });
        // The game loop checks this flag on every tick and stops once it is false.
        MyApp.all = true;
        allThread();
    }

    /**
     * Starts the daemon game loop. Each second it advances the tick, runs the anti-addiction
     * countdown, updates statistics and ad timers, and finishes missions. It also writes the local
     * save and uploads to the cloud at most about once every ten seconds.
     */
    private void allThread() {
        isLoading = false;
        Thread thread = new Thread(() -> {
            // The time label is made visible only when the age range is not 18, the players whose
            // countdown runs below. The countdown is skipped in debug builds.
            boolean isAdult = AntiAddictionUIKit.getAgeRange() == 18;
            if (!isAdult) {
                MyApp.handler.post(() -> time.setVisibility(View.VISIBLE));
            }
            // Multiplied by 1000 because the countdown works in milliseconds. For example, 60 left
            // becomes 60000, reaches 0 after 60 ticks, and drops below zero on tick 61.
            sTime = AntiAddictionUIKit.getRemainingTime() * 1000;
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!MyApp.all) return;
                MyApp.tick++;
                PlayerUnit.initCount();
                if (!isAdult) {
                    if (!Unit.IsDebug) {
                        sTime -= 1000;
                        MyApp.handler.post(() -> {
                            time.setText("防沉迷剩余游戏时间:" + Unit.TimeToStr(sTime + "", 0));
                        });
                        // Below zero the exit dialog is posted and the loop ends. Its only button
                        // exits the process.
                        if (sTime < 0) {
                            MyApp.handler.post(() -> AlterBuild.init(activity).setTittleText("防沉迷提示").setContentText("由于您是未成年人，您的游戏时间已到，即将退出").setOkText("退出").setOkListener(v -> System.exit(0)).build());
                            return;
                        }
                    }
                }
                PlayerUnit.SetPlayerStatistics("GameTime");
                PlayerUnit.SetPlayerStatistics("TodayOnlineTime");
                Unit.SetSaveTime();
                MyApp.playerData.getAdInfo().SubGoldTime();
                MyApp.playerData.getAdInfo().SubExpTime();
                if (MyApp.playerData != null) {
                    MissionUnit.AutoFinishMission();
                    MyApp.playerData.setLeaveTime(System.currentTimeMillis());
                    // Written on every tick, together with the leave time set just above.
                    MyApp.daoSession.getPlayerDataDao().insertOrReplace(MyApp.playerData);
                    MyApp.playerData.getShopData().LeaveBalance();
                    // An upload starts only when more than 10000 ms have passed since saveTime and
                    // none is marked in flight. For example, with saveTime at 0, ticks at 1 to 10
                    // s skip and the tick at 11 s sends.
                    if (System.currentTimeMillis() - MyApp.saveTime > 10000 && !MyApp.isInSendData) {
                        MyApp.isInSendData = true;
                        MyApp.saveTime = System.currentTimeMillis();
                        CloudData.sendData(getId());
                    } else if (MyApp.isInSendData) {
                        MyApp.saveTime = System.currentTimeMillis();
                    }
                }
            }
        });
        // A daemon thread does not keep the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Set by init or beginSetName to stop the loading-label thread started in checkVersion.
     */
    private boolean checkOver;

    /**
     * Shows an animated loading label and asks for the version. The label's tag is a two-element
     * array: element 0 is the dot count, 0 to 3, and element 1 selects the message, 0 for resource
     * check and 1 for offline settlement. On success, debug builds go straight to getData,
     * skipping privacy, login and anti-addiction.
     */
    private void checkVersion() {
        JsonArray json = new JsonArray();
        json.add(0);
        json.add(0);
        loadText.setTag(json);
        checkOver = false;
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The flag is checked before each update, so the thread ends at most about 300 ms
                // after checkOver is set.
                if (checkOver) return;
                MyApp.handler.post(() -> {
                    // The tag is read again on every update, because initPlayer's onLeaveBalance
                    // can change element 1 meanwhile.
                    JsonArray tag = MyApp.gson.fromJson(MyApp.gson.toJsonTree(loadText.getTag()), JsonArray.class);
                    int index = tag.get(0).getAsInt();
                    StringBuilder str = new StringBuilder();
                    for (int i = 0; i < index; i++) {
                        str.append(".");
                    }
                    // Cycles the dot count. For example, a stored 3 prints "..." and then wraps to
                    // 0, so the label shows 0, 1, 2, 3 dots in turn.
                    index += 1;
                    if (index >= 4) index = 0;
                    tag.set(0, MyApp.gson.toJsonTree(index));
                    loadText.setTag(tag);
                    loadText.setText((tag.get(1).getAsInt() == 0 ? "资源检查ing" : "离线结算ing") + str.toString());
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
        CheckVersion.getVersion(new CheckListener.Check() {
            @Override
            public void onSuccess() {
                if (!Unit.IsDebug) {
                    // The privacy prompt appears only until it has been accepted once; after that,
                    // login starts directly.
                    if (!Unit.GetShare().getBoolean("privacy", false))
                        MyApp.handler.post(() -> privacy());
                    else {
                        login();
                    }
                } else {
                    getData();
                }
            }

            @Override
            public void onFailed() {

            }
        }, this);
    }

    /**
     * Builds a device hash from the account id and the current time, reports the login, and
     * fetches the cloud record. It then picks the save to use: cloud, local, or a new character
     * through beginSetName. Last, it stores the current id as the open id, so the next launch can
     * tell whether the local save belongs to this account.
     */
    private void getData() {
        MyApp.device = Unit.GetMD5(getId() + System.currentTimeMillis());
        Send.SendLoginInfo(getId());
        Send.GetData(getId(), new SendListener() {
            @Override
            public void onSuccess(Response response) {
                try {
                    JsonObject json = MyApp.gson.fromJson(response.body().string(), JsonObject.class);
                    // An id of -1 marks the account as unusable, and the dialog's OK button exits
                    // the process.
                    if (json.get("id").getAsInt() == -1) {
                        MyApp.handler.post(() -> AlterBuild.init(activity).setContentText("账号不可用").setOkListener(v->{
                            System.exit(0);
                        }).build());
                        return;
                    }
                    String openId = Unit.GetOpenId();
                    // A non-zero id means a cloud record exists. The cloud data is taken when
                    // there is no local save time or when the local save belongs to another open
                    // id.
                    if (json.get("id").getAsInt() != 0) {
                        if (Unit.GetSaveTime().equals("") || !openId.equals(getId()) || Unit.GetSaveTime().equals("")) {
                            CloudData.SetPlayerData(json.get("data").getAsJsonObject());
                        } else {
                            // Otherwise both saves are compared by their timestamps, and the cloud
                            // copy replaces the local record loaded under key 0 only when it is
                            // strictly later. An unparseable date also falls back to the cloud
                            // copy.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date cloudDate = simpleDateFormat.parse(json.get("date").getAsString());
                                Date localDate = simpleDateFormat.parse(Unit.GetSaveTime());
                                MyApp.playerData = MyApp.daoSession.getPlayerDataDao().load(0L);
                                if (cloudDate.after(localDate)) {
                                    // Cleared so that the local record loaded above is not kept
                                    // once the cloud copy is chosen.
                                    MyApp.playerData = null;
                                    CloudData.SetPlayerData(json.get("data").getAsJsonObject());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                                CloudData.SetPlayerData(json.get("data").getAsJsonObject());
                            }
                        }
                        initPlayer("");
                    } else if (openId.equals("") || openId.equals(getId())) {
                        // No cloud record yet, as when the first upload has not gone through: the
                        // local save is kept unless it belongs to another account.
                        MyApp.playerData = MyApp.daoSession.getPlayerDataDao().load(0L);
                        if (MyApp.playerData == null) {
                            beginSetName();
                        } else {
                            initPlayer("");
                        }
                    } else if (!openId.equals(getId())) {
                        beginSetName();
                    } else {
                        beginSetName();
                    }
                    Unit.SetOpenId(getId());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    private AntiSpam antiSpam;

    /**
     * Runs on the main thread: it opens the name dialog, then stops the spinner and the
     * loading-label thread, because init will not be reached until a name is chosen.
     */
    private void beginSetName() {
        MyApp.handler.post(() -> {
            SetName(Color.BLACK, "请输入你的名字,2-10个字符,不能有空格");
            loading.end();
            loadText.setVisibility(View.GONE);
            checkOver = true;
        });
    }

    /**
     * Shows the privacy policy text. Agreeing stores the "privacy" flag so the prompt is skipped
     * on later launches, and then starts login. Refusing exits the process.
     */
    private void privacy() {
        AlterBuild.init(activity).setTittleText("隐私政策").setContentText(DataHelper.getText("隐私政策")).setOkListener(v -> {
            MyApp.handler.post(() -> {
                SharedPreferences.Editor editor = Unit.GetShare().edit();
                editor.putBoolean("privacy", true);
                editor.apply();
                editor.commit();
                login();
            });
        }).setOkText("同意").setCancelListener(() -> {
            System.exit(0);
        }).setCancelText("不同意").setModel(AlterUnit.Model.Privacy).build();
    }

    /**
     * The ad SDK is set up first; login starts right after that call returns and does not wait for
     * its callback.
     */
    private void login() {
        initAd();
        loginTapTap();
    }

    private void initAd() {
        TTAdSdk.init(this,
                new TTAdConfig.Builder()
                        .appId("YOUR_PANGLE_APP_ID")
                        .appName("超能纪元")
                        .useTextureView(true)
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .debug(true)
                        .directDownloadNetworkType(4)
                        .supportMultiProcess(false)
                        .build(), new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void fail(int code, String msg) {
                    }
                });
    }

    /**
     * Sends the new name and plays the opening text. When the text finishes, it hides the text
     * layout and loads the player under that name. This is the path that passes a non-empty name
     * to initPlayer.
     */
    final void showText(String playerName) {
        Send.SetName(getId(), playerName);
        text.setListener(() -> {
            MyApp.handler.post(() -> {
                textLayout.setVisibility(View.GONE);
                initPlayer(playerName);
            });
        });
        text.setText(DataHelper.getText("开幕"));
        textLayout.setVisibility(View.VISIBLE);
        text.start();
    }

    /**
     * Asks for a character name in an input dialog. Invalid input reopens the dialog with a red
     * title, and valid input is checked with the server. Cancelling asks whether to quit, and
     * declining to quit reopens this dialog with the same colour and text.
     */
    final void SetName(int color, String text) {
        AlterBuild.init(this).setModel(AlterUnit.Model.Input).setTitleColor(color).setTittleText(text).setOkListener(view -> {
            // The OK listener receives the dialog's input field itself, which is why it is cast to
            // EditText.
            String name = ((EditText) view).getText().toString();
            // Because \S already includes digits, letters and CJK characters, this accepts 2 to 10
            // characters with no whitespace. For example, "ab" passes, while "a" and "a b" fail.
            if (!name.matches("^([\\da-zA-Z\\S\\u4e00-\\u9fa5]{2,10})$")) {
                SetName(Color.RED, "请输入你的名字,2-10个字符,不能有空格");
                return;
            }
            Send.CheckName(name, new SendListener() {
                @Override
                public void onSuccess(Response response) {
                    try {
                        String data = response.body().string();
                        // "0" means the name is free and "1" means it is taken. Any other reply
                        // also goes on to the opening text.
                        if (data.equals("0")) {
                            MyApp.handler.post(() -> showText(name));
                        } else if (data.equals("1")) {
                            MyApp.handler.post(() -> {
                                SetName(Color.RED, "名字已存在，请重新取");
                            });
                        } else {
                            MyApp.handler.post(() -> {
                                showText(name);
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }).setContentColor(Color.BLACK).setCancelListener(() -> {
            AlterBuild.init(this).setTittleText("退出").setContentText("是否退出?").setOkText("退出").setOkListener(v -> {
                System.exit(0);
            }).setCancelListener(() -> {
                SetName(color, text);
            }).build();
        }).build();
    }

    /**
     * Outside debug builds this needs MyApp.profile to be set, which loginTapTap does before the
     * anti-addiction kit can call back into getData.
     */
    private String getId() {
        return Unit.IsDebug ? Unit.DebugName : MyApp.profile.getOpenid();
    }

    /**
     * "更多" opens the right-hand menu instead of switching page. The menu is made visible only
     * after a layout pass has set its bottom margin to the bottom menu's height, so it never shows
     * in the wrong place.
     */
    @Override
    public void onItemClick(String menu, String id) {
        if (menu.equals("更多")) {
            menuLayout.setVisibility(View.VISIBLE);
            menuRight.setVisibility(View.INVISIBLE);
            menuRight.setTextSize(menuBottom.getTextSize());
            menuLayout.post(() -> {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuRight.getLayoutParams();
                params.bottomMargin = menuBottom.getHeight();
                menuRight.setLayoutParams(params);
                menuRight.setVisibility(View.VISIBLE);
            });
            return;
        }
        hideView();
        nowMenu = menu;
        showView();
    }

    /**
     * Hides the current page's view. Names with no case here, and the empty name, change nothing.
     */
    private void hideView() {
        if (nowMenu.equals("")) return;
        switch (nowMenu) {
            case "健身房":
                bodyView.setVisibility(View.GONE);
                break;
            case "背包":
                packView.setVisibility(View.GONE);
                break;
            case "锻造":
                forgeView.setVisibility(View.GONE);
                break;
            case "图鉴":
                booksView.setVisibility(View.GONE);
                break;
            case "境界":
                planeAtView.setVisibility(View.GONE);
                break;
            case "技能":
                skillView.setVisibility(View.GONE);
                break;
            case "角色":
                roleView.setVisibility(View.GONE);
                break;
            case "战斗":
                MyApp.attackView.setVisibility(View.GONE);
                break;
            case "商店":
                MyApp.shopView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the page named by nowMenu; it uses the same names as hideView.
     */
    private void showView() {
        switch (nowMenu) {
            case "健身房":
                bodyView.setVisibility(View.VISIBLE);
                break;
            case "背包":
                packView.setVisibility(View.VISIBLE);
                break;
            case "锻造":
                forgeView.setVisibility(View.VISIBLE);
                break;
            case "图鉴":
                booksView.setVisibility(View.VISIBLE);
                break;
            case "境界":
                planeAtView.setVisibility(View.VISIBLE);
                break;
            case "技能":
                skillView.setVisibility(View.VISIBLE);
                break;
            case "角色":
                roleView.setVisibility(View.VISIBLE);
                break;
            case "战斗":
                MyApp.attackView.setVisibility(View.VISIBLE);
                break;
            case "商店":
                MyApp.shopView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only RESULT_CANCELED results are handled. The overlay request is ignored, the permission
     * request re-runs checkVersion, and any other request code counts as a watched ad: a statistic
     * is recorded, the ad count for that code is raised, and the matching reward is given. Any
     * other result for the permission request exits.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == ADUnit.OVERLAY) {
                return;
            }else if(requestCode==ADUnit.PERMISSION){
                checkVersion();
                return;
            }
            PlayerUnit.SetPlayerStatistics("AdTime");
            MyApp.playerData.getAdInfo().addAdNum(requestCode);
            switch (requestCode) {
                case ADUnit.AD_PACK_NUM:
                    packView.addPackNum();
                    break;
                case ADUnit.AD_GOLD:
                    MyApp.playerData.getAdInfo().AddGoldTime();
                    break;
                case ADUnit.AD_LEVEL_SPEED:
                case ADUnit.AD_CREATE_SPEED:
                    bodyView.speed();
                    break;
                case ADUnit.AD_GATHER:
                    MyApp.playerData.getPlaneAt().addGatherTime(ADInfo.gatherTime);
                    break;
                case ADUnit.AD_DIVINATION:
                    MyApp.playerData.getPlaneAt().setDivinationTime(0);
                    PlaneAtUnit.BeginDivination();
                    break;
                case ADUnit.AD_SHOP_GOODS:
                    MyApp.playerData.getShopData().updateGoods();
                    MyApp.shopView.updateGoodsAll();
                    break;
                case ADUnit.AD_MAP_JOIN: {
                    // The extra "data" holds JSON with a map "id" and an "isSweep" flag. A normal
                    // entry records the ad and joins the map, and a sweep is started on the main
                    // thread.
                    JsonObject jsonObject=MyApp.gson.fromJson(data.getStringExtra("data"),JsonObject.class);
                    if(!jsonObject.get("isSweep").getAsBoolean()){
                        MyApp.playerData.getMapData().addAd(jsonObject.get("id").getAsLong());
                        MyApp.playerData.getMapData().joinMap(jsonObject.get("id").getAsLong());
                    }else{
                        MyApp.handler.post(()->{
                            MyApp.mapView.startSweep(jsonObject.get("id").getAsLong());
                        });
                    }
                    break;
                }
            }
        } else if(requestCode==ADUnit.PERMISSION){
            System.exit(0);
        }
    }

    @Override
    public void onSigned() {

    }

    /**
     * Shows the gold ad offer with a button label that depends on whether watching is allowed. The
     * ad starts only when it is allowed, and its result comes back through onActivityResult as
     * AD_GOLD.
     */
    private void getGoldAd() {
        AlterBuild.init(this).setTittleText("金币广告").setContentText(MyApp.playerData.getAdInfo().GetGoldADStr()).setOkText(MyApp.playerData.getAdInfo().GetWatchStr(MyApp.playerData.getAdInfo().GoldCanWatch())).setOkListener(v -> {
            if (!MyApp.playerData.getAdInfo().GoldCanWatch()) return;
            ADUnit.ShowAd(this, ADUnit.AD_GOLD);
        }).setCancelListener(() -> {

        }).setModel(AlterUnit.Model.AdGold).build();
    }

    /**
     * This opens the floating window, and only with overlay permission. Overlay type is used from
     * API level 26 on, phone type below. It starts at the right edge, halfway down. On a
     * 1080x2340 screen that is x=1080, y=1170.
     */
    private void OpenSuspend() {
        if (!Unit.SuspendPermission()) return;
        MyApp.isSuspend = true;
        View v = getLayoutInflater().inflate(R.layout.suspend, null);
        suspend = v.findViewById(R.id.suspend_mian);
        TextView ico = suspend.findViewById(R.id.suspend_ico);
        TextView recover = suspend.findViewById(R.id.suspend_recover);
        TextView close = suspend.findViewById(R.id.suspend_close);
        ConstraintLayout incomeLayout = suspend.findViewById(R.id.suspend_income_layout);
        TextView income = suspend.findViewById(R.id.suspend_income);
        TextView goldText = suspend.findViewById(R.id.suspend_gold);
        TextView expText = suspend.findViewById(R.id.suspend_exp);
        TextView equipText = suspend.findViewById(R.id.suspend_equip);
        TextView goodsText = suspend.findViewById(R.id.suspend_goods);
        TextView killsText = suspend.findViewById(R.id.suspend_kills);
        TextView timeText = suspend.findViewById(R.id.suspend_time);
        ConstraintLayout layout = suspend.findViewById(R.id.suspend_layout);
        suspendWM = (WindowManager) getSystemService(WINDOW_SERVICE);
        Point screenSize = new Point();//屏幕的宽,高
        suspendWM.getDefaultDisplay().getSize(screenSize);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The inflated view has not been laid out yet, so these sizes start at 0. The post below
        // resizes the window to the icon once layout has run.
        params.width = suspend.getWidth();
        params.height = suspend.getHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        //基本的窗体参数:背景透明,并不影响当前屏幕的事件的拦截
        // ,但是仍受手机返回键等一些影响
        //WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL 手指可以滑动屏幕之外的区域
        params.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.TOP | Gravity.START;
        params.format = PixelFormat.TRANSPARENT;
        //指定悬浮窗的xy轴摆放初始位置
        params.x = screenSize.x;
        params.y = screenSize.y / 2;
        suspendWM.addView(suspend, params);
        suspend.post(() -> {
            params.width = ico.getWidth();
            params.height = ico.getHeight();
            params.x = screenSize.x;
            params.y = screenSize.y / 2;
            suspendWM.updateViewLayout(suspend, params);
        });
        // Each tag holds the running total at the moment the window opens, and the time tag holds
        // the opening moment. The income panel shows the difference. For example, gold at 1000 on
        // opening and 1500 now shows 500.
        goldText.setTag(MyApp.income.get("gold"));
        expText.setTag(MyApp.income.get("exp"));
        equipText.setTag(MyApp.income.get("equip"));
        killsText.setTag(MyApp.income.get("kills"));
        goodsText.setTag(MyApp.income.get("goods"));
        timeText.setTag(System.currentTimeMillis());
        // Every touch event is consumed. A move first collapses an expanded window, then shifts it
        // by the finger's movement; for example, rawX from 500 to 520 adds 20 to params.x. Lifting
        // after a tap on the collapsed icon expands the buttons, and any other lift collapses
        // them.
        ico.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    move = false;
                    x = (int) motionEvent.getRawX();
                    y = (int) motionEvent.getRawY();
                    suspend.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (layout.getVisibility() == View.VISIBLE) {
                        layout.setVisibility(View.GONE);
                        params.width = ico.getWidth();
                        params.height = ico.getHeight();
                        // Collapsing shifts the window left by the recover width minus the close
                        // width, keeping the icon near where it was.
                        params.x -= recover.getWidth() - close.getWidth();
                        suspendWM.updateViewLayout(suspend, params);
                    }
                    move = true;
                    //再通过更新布局来更新组件的坐标
                    int nowX = (int) motionEvent.getRawX();
                    int nowY = (int) motionEvent.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    params.x += movedX;
                    params.y += movedY;
                    suspendWM.updateViewLayout(suspend, params);
                    break;
                case MotionEvent.ACTION_UP:
                    incomeLayout.setVisibility(View.INVISIBLE);
                    if (!move && layout.getVisibility() == View.GONE) {
                        layout.setVisibility(View.VISIBLE);
                        // The expanded width can only be computed after a layout pass, when the
                        // button widths are known.
                        layout.post(() -> {
                            params.width = recover.getWidth() + close.getWidth() + ico.getWidth() + recover.getWidth();
                            params.height = ico.getHeight();
                            suspend.setBackgroundColor(0x7C000000);
                            suspendWM.updateViewLayout(suspend, params);
                        });
                    } else {
                        layout.setVisibility(View.GONE);
                        params.width = ico.getWidth();
                        params.height = ico.getHeight();
                        params.x -= recover.getWidth() - close.getWidth();
                        suspendWM.updateViewLayout(suspend, params);
                    }
                    move = false;
                    break;
            }
            return true;
        });
        // The close button ends the whole process, not only the floating window.
        close.setOnClickListener(view -> System.exit(0));
        // Brings the game back with this activity's own intent and removes the floating window.
        // isSuspend stays true until onRestart clears it.
        recover.setOnClickListener(view -> {
            startActivity(getIntent());
            suspendWM.removeView(suspend);
        });
        // Toggles the income panel and resizes the window to match. Each opening starts a thread
        // that refreshes the rows every 100 ms. The thread ends once the panel is hidden or the
        // floating window is closed.
        income.setOnClickListener(view -> {
            if (incomeLayout.getVisibility() == View.VISIBLE) {
                incomeLayout.setVisibility(View.GONE);
                params.height = ico.getHeight();
            } else {
                incomeLayout.setVisibility(View.VISIBLE);
                params.height = ico.getHeight() + goldText.getHeight() + expText.getHeight() + equipText.getHeight() + goodsText.getHeight() + killsText.getHeight() + timeText.getHeight();
                Thread thread = new Thread(() -> {
                    while (true) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!MyApp.isSuspend || incomeLayout.getVisibility() != View.VISIBLE) return;
                        MyApp.handler.post(() -> {
                            // Tags are read back through their string form because they were
                            // stored as JSON values and a long.
                            goldText.setText("金币:" + AttrsUnit.GetNumberShow(Unit.ShowAll(MyApp.income.get("gold").getAsDouble() - Double.parseDouble(goldText.getTag() + ""))));
                            expText.setText("经验:" + AttrsUnit.GetNumberShow(Unit.ShowAll(MyApp.income.get("exp").getAsDouble() - Double.parseDouble(expText.getTag() + ""))));
                            equipText.setText("装备:" + (MyApp.income.get("equip").getAsInt() - Integer.parseInt(equipText.getTag() + "")));
                            goodsText.setText("道具:" + (MyApp.income.get("goods").getAsInt() - Integer.parseInt(goodsText.getTag() + "")));
                            killsText.setText("击杀数:" + (MyApp.income.get("kills").getAsInt() - Integer.parseInt(killsText.getTag() + "")));
                            timeText.setText("挂机时间:" + Unit.TimeToStr((System.currentTimeMillis() - Long.parseLong(timeText.getTag() + "")) + "", 0));
                        });
                    }
                });
                thread.start();
            }
            suspendWM.updateViewLayout(suspend, params);
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bottom bar is hidden again each time focus changes, since it can reappear while the
        // window lacks focus.
        Unit.HideBottom(getWindow());
    }

    /**
     * Posts to the main thread, so it can be called from background threads such as the game loop.
     */
    public void updateTop() {
        MyApp.handler.post(()->{
            gold.setText(AttrsUnit.GetNumberShow(Unit.ShowAll(MyApp.playerData.getGold())));
            yuanJing.setText(AttrsUnit.GetNumberShow(Unit.ShowAll(MyApp.playerData.getYuanJing())));
            pla.setText("境界:"+ AttrsUnit.GetPlaneAtStr(MyApp.playerData.getPla()));
            lv.setText("等级:"+ AttrsUnit.removePoint(MyApp.playerData.getLevel()+""));
            name.setText(MyApp.playerData.getName());
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage permission is the only request made, so only the first result is read; a denial
        // exits the process.
        if(grantResults[0]!=PackageManager.PERMISSION_GRANTED){
            System.exit(0);
        }else{
            antiSpam = new AntiSpam(this);
            Unit.makeDir();
            checkVersion();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No floating window is opened during startup or if one is already open.
        if (isLoading) return;
        if (Unit.HasSuspendPermission() && !MyApp.isSuspend) OpenSuspend();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (MyApp.isSuspend) {
            // The window may already have been removed by its recover button, so a failure here is
            // ignored before the flag is cleared.
            try {
                suspendWM.removeView(suspend);
            } catch (Exception e) {
            }
            MyApp.isSuspend = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
