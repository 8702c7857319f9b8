/*
 * Brings the local game data in line with the server before play starts. getVersion fetches the
 * server's time and version record, then requests either every table (when no App row is stored
 * yet) or only the tables whose stored version differs. getResMd5 walks the stale tables one
 * request at a time and collects the ids whose md5 differs, then hands that request to getRes.
 * getRes inserts the returned rows and queues icons, which getIco then downloads one by one. Each
 * step runs inside the previous step's network callback, so the chain is strictly sequential and
 * shares the same mutable table and icon lists; a caught failure anywhere ends it through the
 * caller's onFailed.
 */
package com.example.bodymnq.net;

import android.app.Activity;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.database.App;
import com.example.bodymnq.database.DataHelper;
import com.example.bodymnq.database.Equipment;
import com.example.bodymnq.database.Goods;
import com.example.bodymnq.database.Skill;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersion {

    /**
     * When player row 0 exists and the stored app_v is below this value, all player data rows are
     * deleted; for example, a stored app_v of "5" parses to 5, which is below 6.
     */
    private final static int DeleteAppVersion = 6;

    /**
     * Reports through checkListener: onSuccess once all needed rows and icons are saved, onFailed
     * on a caught network or read failure. The clock-mismatch path calls neither and only shows a
     * dialog.
     */
    public static void getVersion(CheckListener.Check checkListener, Activity activity){
        Send.SendMessage(0, (new JSONObject()).toString(), new SendListener() {
            @Override
            public void onSuccess(Response response) {
                JsonObject object=null;
                try {
                    // The type-0 reply must carry "time" in milliseconds and one "<table>_v" entry
                    // for each table name. An IOException while reading the body ends the check as
                    // failed.
                    object = MyApp.gson.fromJson(response.body().string(), JsonObject.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    checkListener.onFailed();
                    return;
                }

                // Blocks a device clock that is 60000 ms or more ahead of the server. For example,
                // a local time of 1000060000 against a server time of 1000000000 gives 60000 and
                // is blocked. A clock behind the server gives a negative difference and passes.
                // The dialog's button exits the process.
                if(System.currentTimeMillis()-object.get("time").getAsLong() >= 60000){
                    AlterBuild.init(activity).setOkText("退出").setOkListener(v -> System.exit(0)).setTittleText("").setContentText(
                            Unit.SetInfo("系统时间不正确，请调整后再重进游戏","#ff0000")
                    ).build();
                    return;
                }

                // Stored in MyApp only after the clock check has passed.
                MyApp.lastTime = object.get("time").getAsLong();

                List<App> appList = MyApp.daoSession.loadAll(App.class);
                // No App row means no version record is stored yet. Every name in
                // DataHelper.Tables is therefore put into the type-2 request with an empty id
                // array, without any version or md5 comparison.
                if(appList.size()==0){
                    JsonObject message = new JsonObject();
                    for(String table : DataHelper.Tables){
                        message.add(table,new JsonArray());
                    }
                    // On this branch, icons are queued for all goods, equipment and icon-bearing
                    // skills already in the database, whether or not their files exist. getRes
                    // adds entries for the rows it receives and skips duplicates.
                    List<String> ico = new ArrayList<>();

                    for(Goods goods:MyApp.daoSession.getGoodsDao().loadAll()){
                        ico.add("goods_"+goods.getId());
                    }
                    for(Equipment equipment:MyApp.daoSession.getEquipmentDao().loadAll()){
                        ico.add("equip_"+equipment.getId());
                    }
                    for(Skill skill :MyApp.daoSession.getSkillDao().loadAll()){
                        if(hasSkillIco(skill.getName()))
                            ico.add("skill_"+skill.getId());
                    }

                    // The version record is written only at the end. After rows and icons succeed,
                    // a fresh type-0 reply is passed to DataHelper.InsertApp, so nothing from this
                    // path is stored as versions until every earlier step has succeeded.
                    getRes(message, new CheckListener.ResListener() {
                        @Override
                        public void onSuccess() {
                            Send.SendMessage(0, (new JSONObject()).toString(), new SendListener() {
                                @Override
                                public void onSuccess(Response response) {
                                    try {
                                        DataHelper.InsertApp(response.body().string());
                                        checkListener.onSuccess();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        checkListener.onFailed();
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    checkListener.onFailed();
                                }
                            });
                        }

                        @Override
                        public void onFailed() {
                            checkListener.onFailed();
                        }
                    },ico);
                }
                else{
                    List<String> tableNames = new ArrayList<>();
                    // Only the first App row is used; its per-table version strings are the local
                    // side of the comparison below.
                    App app = appList.get(0);
                    /**
                     * 删除app版本低的内容
                     */
                    if(Unit.isNull(app.getApp_v())!=null){
                        if(MyApp.daoSession.getPlayerDataDao().load(0L)!=null){
                            if(Integer.parseInt(app.getApp_v())<DeleteAppVersion){
                                MyApp.daoSession.getPlayerDataDao().deleteAll();
                            }
                        }
                    }
                    // Unlike the first-run branch, an icon is queued only when its PNG is missing
                    // from the matching directory. For example, goods 12 is queued as "goods_12"
                    // when Unit.GoodsDir + "12.png" does not exist.
                    List<String> ico = new ArrayList<>();

                    for(Goods goods:MyApp.daoSession.getGoodsDao().loadAll()){
                        if(!(new File(Unit.GoodsDir+goods.getId()+".png").exists())){
                            ico.add("goods_"+goods.getId());
                        }
                    }
                    for(Equipment equipment:MyApp.daoSession.getEquipmentDao().loadAll()){
                        if(!(new File(Unit.EquipDir+equipment.getId()+".png").exists())){
                            ico.add("equip_"+equipment.getId());
                        }
                    }
                    // Only skills whose name hasSkillIco accepts have icons, so other skills never
                    // queue a download.
                    for(Skill skill :MyApp.daoSession.getSkillDao().loadAll()){
                        if(hasSkillIco(skill.getName())){
                            if(!(new File(Unit.SkillDir+skill.getId()+".png").exists())){
                                ico.add("skill_"+skill.getId());
                            }
                        }
                    }
                    /**
                     * 1.从application取得本地版本号
                     * 2.与object中的版本号进行一一比较
                     * 3.tableNames中保存版本号不一致的表名
                     */
                    String version[] = new String[]{Unit.isNull(app.getMonster_v()),Unit.isNull(app.getMap_v()),
                            Unit.isNull(app.getEquipment_v()),Unit.isNull(app.getGoods_v()),
                            Unit.isNull(app.getSuit_v()),Unit.isNull(app.getEffect_v()),Unit.isNull(app.getSkill_v()),
                            Unit.isNull(app.getMission_v()),Unit.isNull(app.getAttr_convert_v()),
                            Unit.isNull(app.getPlane_at_v()),Unit.isNull(app.getAppa_v()),
                            Unit.isNull(app.getEnvironment_v()),Unit.isNull(app.getVm_v()),
                            Unit.isNull(app.getBody_v()),Unit.isNull(app.getText_v()),Unit.isNull(app.getSign_v()),
                            Unit.isNull(app.getColor_v()),Unit.isNull(app.getSlot_v()),Unit.isNull(app.getSyn_v()),
                            Unit.isNull(app.getShop_v())};
                    // The version array must follow DataHelper.Tables index for index, because
                    // entry i is compared with the server's Tables[i] + "_v", and the loop covers
                    // exactly 20 tables. Any string difference queues the table, not only a higher
                    // server value: a stored "3" against "4", or a stored "5" against "4", both
                    // add Tables[i].
                    for(int i=0;i<20;i++){
                        object.get(DataHelper.Tables[i]+"_v").getAsString();
                        if(!(version[i]).equals(object.get(DataHelper.Tables[i]+"_v").getAsString())){
                            tableNames.add(DataHelper.Tables[i]);
                        }
                    }
                    // There are three outcomes. Stale tables run the md5 diff, then the row
                    // download, then the icon download, then the version store. Current tables
                    // with missing icon files fetch only the icons and leave the stored versions
                    // unchanged. Otherwise the check succeeds at once.
                    if(tableNames.size()>0){
                        // For each stale table, md5 collects the ids to request. getResMd5 empties
                        // tableNames as it goes.
                        JsonObject md5 = new JsonObject();
                        getResMd5(tableNames, md5, new CheckListener.Md5Listener() {
                            @Override
                            public void onOver() {
                                // Versions are replaced only after all rows and icons are saved.
                                // An interrupted update therefore still finds mismatched versions
                                // on the next start and repeats the work.
                                Send.SendMessage(0, (new JSONObject()).toString(), new SendListener() {
                                    @Override
                                    public void onSuccess(Response response) {
                                        try {
                                            DataHelper.InsertApp(response.body().string());
                                            checkListener.onSuccess();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            checkListener.onFailed();
                                        }
                                    }

                                    @Override
                                    public void onFailed() {
                                        checkListener.onFailed();
                                    }
                                });
                            }

                            @Override
                            public void onFailed() {
                                checkListener.onFailed();
                            }
                        }, ico);
                    }
                    else if(ico.size()>0){
                        getIco(new CheckListener.ResListener() {
                            @Override
                            public void onSuccess() {
                                checkListener.onSuccess();
                            }

                            @Override
                            public void onFailed() {
                                checkListener.onFailed();
                            }
                        },ico);
                    }
                    else
                        checkListener.onSuccess();
                }
            }

            @Override
            public void onFailed() {
                checkListener.onFailed();
            }
        });
    }

    /**
     * Sends the table-to-ids request as type 2 and expects back a JSON object that maps table
     * names to arrays of row strings. Each row goes to the DataHelper insert for its table, and
     * queued icons are then downloaded before resListener.onSuccess. Keys missing from the switch
     * are read but ignored.
     */
    private static void getRes(JsonObject message, CheckListener.ResListener resListener,List<String> ico){
        Send.SendMessage(2, message.toString(), new SendListener() {
            @Override
            public void onSuccess(Response response) {
                try {
                    JSONObject res = new JSONObject(response.body().string());
                    Iterator<String> keys = res.keys();
                    while(keys.hasNext()){
                        String key = keys.next();
                        JSONArray jsonArray = res.getJSONArray(key);
                        // syn and color are emptied before their rows are inserted, so these two
                        // tables are replaced as a whole. The other tables get rows inserted
                        // without a delete here.
                        switch (key){
                            case "syn":
                                MyApp.daoSession.getSynthesisDao().deleteAll();
                                break;
                            case "color":
                                MyApp.daoSession.getAttrsColorDao().deleteAll();
                                break;
                        }
                        for(int i=0;i<jsonArray.length();i++){
                            String value = jsonArray.getString(i);
                            JsonObject jsonObject;
                            switch (key){
                                case "monster":
                                    DataHelper.InsertMonster(value);
                                    break;
                                case "map":
                                    DataHelper.InsertMapInfo(value);
                                    break;
                                case "equipment":
                                    // Each received equipment or goods row queues its icon by the
                                    // row's "id". A changed row therefore has its image downloaded
                                    // again even if a file exists, and contains() keeps the queue
                                    // free of duplicates.
                                    jsonObject = MyApp.gson.fromJson(value, JsonObject.class);
                                    String equip = "equip_"+jsonObject.get("id").getAsString();
                                    if(!ico.contains(equip))
                                        ico.add(equip);
                                    DataHelper.InsertEquipment(value);
                                    break;
                                case "goods":
                                    jsonObject = MyApp.gson.fromJson(value, JsonObject.class);
                                    String goods = "goods_"+jsonObject.get("id").getAsString();
                                    if(!ico.contains(goods))
                                        ico.add(goods);
                                    DataHelper.InsertGoods(value);
                                    break;
                                case "suit":
                                    DataHelper.InsertSuit(value);
                                    break;
                                case "effect":
                                    DataHelper.InsertEffect(value);
                                    break;
                                case "skill":
                                    jsonObject = MyApp.gson.fromJson(value, JsonObject.class);
                                    // Skill rows keep the name under data.name, and only names
                                    // that hasSkillIco accepts queue an icon. A numeric id of 7
                                    // gives the entry "skill_7".
                                    if(hasSkillIco(jsonObject.get("data").getAsJsonObject().get("name").getAsString())){
                                        String skill ="skill_"+jsonObject.get("id");
                                        if(!ico.contains(skill))
                                            ico.add(skill);
                                    }
                                    DataHelper.InsertSkill(value);
                                    break;
                                case "mission":
                                    DataHelper.InsertMission(value);
                                    break;
                                case "attr_convert":
                                    DataHelper.InsertAttrsConvert(value);
                                    break;
                                case "plane_at":
                                    DataHelper.InsertPlaneAt(value);
                                    break;
                                case "appa":
                                    DataHelper.InsertAppa(value);
                                    break;
                                case "environment":
                                    DataHelper.InsertEnvironment(value);
                                    break;
                                case "vm":
                                    DataHelper.InsertVendingMachine(value);
                                    break;
                                case "body":
                                    DataHelper.InsertBody(value);
                                    break;
                                case "text":
                                    DataHelper.InsertText(value);
                                    break;
                                case "sign":
                                    DataHelper.InsertSign(value);
                                    break;
                                case "color":
                                    DataHelper.InsertAttrsColor(value);
                                    break;
                                case "slot":
                                    DataHelper.InsertSlot(value);
                                    break;
                                case "syn":
                                    DataHelper.InsertSyn(value);
                                    break;
                                case "shop":
                                    DataHelper.InsertShop(value);
                                    break;
                            }
                        }
                    }
                    // Icons are fetched only after every key has been inserted; an empty queue
                    // finishes at once.
                    if(ico.size()==0){
                        resListener.onSuccess();
                    }
                    else{
                        getIco(resListener,ico);
                    }
                } catch (JSONException | IOException e) {
                    // A malformed body or failed read ends the whole chain. Rows already inserted
                    // for earlier keys stay in the database.
                    e.printStackTrace();
                    resListener.onFailed();
                }
            }

            @Override
            public void onFailed() {
                resListener.onFailed();
            }
        });
    }

    /**
     * Handles one stale table per request. It sends the table name as type 1, expects a JSON array
     * of [id, md5] pairs, and keeps the ids whose local md5 from DataHelper.getMd5 is missing or
     * different. It then removes that name and recurses, so requests run one after another. When
     * the list is empty, the collected md5 object becomes getRes's request body. tableNames must
     * be non-empty on entry.
     */
    private static void getResMd5(List<String> tableNames, JsonObject md5, CheckListener.Md5Listener md5Listener,List<String> ico){
        Send.SendMessage(1, tableNames.get(0), new SendListener() {
            @Override
            public void onSuccess(Response response) {
                JsonArray array = new JsonArray();
                // sign, color and syn skip the per-id comparison and always contribute one fixed
                // entry, so a stale one is always part of the getRes request.
                if(tableNames.get(0).equals("sign")){
                    array.add("0");
                }
                else if(tableNames.get(0).equals("color")||tableNames.get(0).equals("syn")){
                    array.add("");
                }
                else{
                    JsonArray idMd5 = null;
                    try {
                        idMd5 = MyApp.gson.fromJson(response.body().string(), JsonArray.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        md5Listener.onFailed();
                        return;
                    }
                    // For example, the server pair [15, "ab12"] adds 15 when id 15 has no local
                    // md5 or has one other than "ab12". A matching local md5 skips the id.
                    for(int i=0;i<idMd5.size();i++){
                        Long id = idMd5.get(i).getAsJsonArray().get(0).getAsLong();
                        Object localMd5 =  DataHelper.getMd5(id,tableNames.get(0));
                        if(localMd5==null){
                            array.add(id);
                        }
                        else{
                            if(!((String)localMd5).equals(idMd5.get(i).getAsJsonArray().get(1).getAsString()))
                                array.add(id);
                        }
                    }
                }
                // A table with no changed ids is left out of the request entirely.
                if(array.size()>0){
                    md5.add(tableNames.get(0),array);
                }
                // Removing the head advances the recursion, and the caller's list is modified in
                // place.
                tableNames.remove(0);
                if(tableNames.size()==0){
                    getRes(md5, new CheckListener.ResListener() {
                        @Override
                        public void onSuccess() {
                            md5Listener.onOver();
                        }

                        @Override
                        public void onFailed() {
                            md5Listener.onFailed();
                        }
                    },ico);
                }
                else {
                    getResMd5(tableNames,md5,md5Listener,ico);
                }
            }

            @Override
            public void onFailed() {
                md5Listener.onFailed();
            }
        });
    }

    /**
     * Downloads the icon named by the first queue entry "type_id", writes it as id.png in that
     * type's directory, removes the entry, and recurses until the queue is empty. For "equip_8",
     * para is ["equip", "8"] and the file is Unit.EquipDir + "8.png". ico must be non-empty on
     * entry, and any exception stops the remaining downloads with onFailed.
     */
    private static void getIco(CheckListener.ResListener resListener, List<String> ico){
        final String value = ico.get(0);

        String para[] = value.split("_");
        Send.GetIco(para[0], para[1], new SendListener() {
            @Override
            public void onSuccess(Response response) {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                final int len = 1024;
                byte[] buf = new byte[len];
                try{
                    inputStream = response.body().byteStream();
                    String filePath = "";
                    switch (para[0]){
                        case "skill":
                            filePath = Unit.SkillDir;
                            break;
                        case "goods":
                            filePath = Unit.GoodsDir;
                            break;
                        case "equip":
                            filePath = Unit.EquipDir;
                            break;
                    }

                    File file = new File(filePath + para[1] + ".png");

                    // The PNG is written only when its canonical path lies inside the type's
                    // directory. Otherwise nothing is written, but the entry is still removed so
                    // the queue keeps moving.
                    if (isInsideDir(new File(filePath), file)) {
                        if (file.exists()) {
                            // An existing file is deleted first so the download replaces it fully.
                            file.delete();

                        }

                        fileOutputStream = new FileOutputStream(file);

                        int size = -1;

                        // Copies the body in 1024-byte chunks until read returns -1 at end of
                        // stream.
                        while((size=inputStream.read(buf))!=-1){

                            fileOutputStream.write(buf,0,size);

                        }

                        fileOutputStream.flush();
                    }


                    // The entry is removed only after the copy has finished; a failure leaves it
                    // at the head of the list.
                    ico.remove(ico.get(0));

                }
                catch (Exception e){
                    resListener.onFailed();
                    return;
                }
                finally {
                    // Both streams are closed on every path, including the early return from the
                    // catch block.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


                // The next download starts only after this file has been written and closed.
                if(ico.size()==0){
                    resListener.onSuccess();
                }
                else{
                    getIco(resListener,ico);
                }
            }

            @Override
            public void onFailed() {
                resListener.onFailed();
            }
        });
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links. Appending the separator
     * stops a sibling such as /x/goods2 from matching the directory /x/goods. For example,
     * /x/goods/../equip/1.png becomes /x/equip/1.png, which does not start with /x/goods/, so the
     * result is false. A failed canonicalisation throws IOException, which getIco turns into
     * onFailed.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Exact, case-sensitive match against a fixed list of skill names, used both for database
     * skills and for downloaded skill rows. A null name throws NullPointerException from the
     * string switch.
     */
    private static boolean hasSkillIco(String name){
        switch (name){
            case "斩击":
            case "星盾":
            case "雷击":
            case "天华诀":
            case "炼体术":
            case "雷光斩":
            case "普通攻击":
                return true;
            default:
                return false;
        }
    }

}
