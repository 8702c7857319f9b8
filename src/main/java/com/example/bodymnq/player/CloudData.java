/*
 * Moves the player's whole saved state to and from a flat JSON object for cloud sync.
 * GetPlayerData walks the names list, calls the matching PlayerData getter on MyApp.playerData
 * through reflection and turns each value into text; SignData instead becomes an array of the Sign
 * rows' flags from MyApp.daoSession. SetPlayerData reverses this, parsing each text back through
 * the matching setter and rewriting the Sign rows. sendData uploads a fresh snapshot through Send,
 * clears MyApp.isInSendData after the reply is handled and resends after a failure.
 */
package com.example.bodymnq.player;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.ad.ADInfo;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.body.PlayerAppa;
import com.example.bodymnq.body.PlayerBody;
import com.example.bodymnq.body.PlayerEnvironment;
import com.example.bodymnq.body.PlayerVendingMachine;
import com.example.bodymnq.book.EquipmentBook;
import com.example.bodymnq.book.MonsterBook;
import com.example.bodymnq.database.PlayerData;
import com.example.bodymnq.database.PropertyConvert;
import com.example.bodymnq.database.Sign;
import com.example.bodymnq.net.Send;
import com.example.bodymnq.net.SendListener;
import com.example.bodymnq.planeat.PlayerPlaneAt;
import com.example.bodymnq.shop.ShopData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Response;

public class CloudData {
    /**
     * Every entry except SignData names a PlayerData property reached as "get"+entry and
     * "set"+entry. Order matters on restore: Sign comes before SignData, so the Sign value is
     * already written when the sign month is checked.
     */
    public static final String names[] = new String[]{"Id", "Name", "Pla", "Power", "Spirit", "Gold", "Level", "Exp", "Health", "Magic", "P_atk", "M_atk", "Eva", "Crit", "Crit_hurt", "Tech", "P_def", "M_def", "Speed", "Luck", "Combat", "At_g", "At_t", "At_w", "At_f", "At_s", "At_d", "At_h", "At_b", "At_c", "At_ti", "At_sp", "At_wi", "At_th", "Equip", "Mission", "Pack", "RecoverSetting", "OnLineTime", "LastMap", "LeaveTime", "P_atk_add", "M_atk_add", "Health_add", "Magic_add", "P_def_add", "M_def_add", "Speed_add", "Skill", "Hit", "R_health", "R_magic", "PlayerStatistics", "AutoSetting", "PackMax", "Appa", "Environment", "Vm", "PlayerBody", "PlaneAt", "MonsterBook", "AdInfo", "EquipmentBook", "Sign", "LastLoginDate", "ShopData", "YuanJing", "SignData", "MapData"};

    /**
     * Every value except SignData is stored as a string property, so numbers and nested objects
     * travel as text. SignData alone is a real JSON array of booleans, one per Sign row in the
     * order loadAll returns them.
     */
    public static JsonObject GetPlayerData() {
        JsonObject data = new JsonObject();
        for (String name : names) {
            if (!name.equals("SignData")) {
                data.addProperty(name, getFieldText(name));
            } else {
                JsonArray signs = new JsonArray();
                for (Sign sign : MyApp.daoSession.getSignDao().loadAll())
                    signs.add(sign.getHas());
                data.add(name, signs);
            }
        }
        return data;
    }

    /**
     * Picks a converter by the exact runtime class of the getter's result, compared with ==, so a
     * subclass or any class not listed matches no branch and falls through to the empty string at
     * the end. Reflection failures are printed and also give the empty string.
     */
    private static String getFieldText(String name) {
        try {
            Method method = PlayerData.class.getMethod("get" + name);
            try {
                Object object = method.invoke(MyApp.playerData);
                Class<?> type = object.getClass();
                // String, Integer and Long become their plain text, so a Long of 1500 gives
                // "1500".
                if (type == String.class)
                    return "" + object;
                else if (type == Integer.class)
                    return "" + object;
                else if (type == Long.class)
                    return object + "";
                else if (type == Double.class)
                    return Unit.ShowAll((double) object);
                else if (type == Float.class)
                    return Unit.ShowAll((float) object);
                else if (type == JsonArray.class)
                    return new PropertyConvert.ToJsonArray().convertToDatabaseValue((JsonArray) object);
                else if (type == PlayerEquipment.class)
                    return new PropertyConvert.ToPlayerEquipment().convertToDatabaseValue((PlayerEquipment) object);
                else if (type == ArrayList.class) {
                    // An ArrayList carries no element type at runtime, so the property name
                    // chooses the converter; an ArrayList under any other name falls out of this
                    // switch and yields the empty string.
                    switch (name) {
                        case "Mission":
                            return new PropertyConvert.ToMissionList().convertToDatabaseValue((ArrayList) object);
                        case "Pack":
                            return new PropertyConvert.ToPackItemList().convertToDatabaseValue((ArrayList) object);
                        case "Skill":
                            return new PropertyConvert.ToSkillSaveDataList().convertToDatabaseValue((ArrayList) object);
                    }
                } else if (type == PlayerStatistics.class)
                    return new PropertyConvert.ToPlayerStatistics().convertToDatabaseValue((PlayerStatistics) object);
                else if (type == JsonObject.class)
                    return new PropertyConvert.ToJsonObject().convertToDatabaseValue((JsonObject) object);
                else if (type == AutoSetting.class)
                    return new PropertyConvert.ToAutoSetting().convertToDatabaseValue((AutoSetting) object);
                else if (type == PlayerAppa.class)
                    return new PropertyConvert.ToPlayerAppa().convertToDatabaseValue((PlayerAppa) object);
                else if (type == PlayerEnvironment.class)
                    return new PropertyConvert.ToPlayerEnvironment().convertToDatabaseValue((PlayerEnvironment) object);
                else if (type == PlayerVendingMachine.class)
                    return new PropertyConvert.ToPlayerVendingMachine().convertToDatabaseValue((PlayerVendingMachine) object);
                else if (type == PlayerBody.class)
                    return new PropertyConvert.ToPlayerBody().convertToDatabaseValue((PlayerBody) object);
                else if (type == PlayerPlaneAt.class)
                    return new PropertyConvert.ToPlayerPlaneAt().convertToDatabaseValue((PlayerPlaneAt) object);
                else if (type == MonsterBook.class)
                    return new PropertyConvert.ToMonsterBook().convertToDatabaseValue((MonsterBook) object);
                else if (type == ADInfo.class)
                    return new PropertyConvert.ToADInfo().convertToDatabaseValue((ADInfo) object);
                else if (type == EquipmentBook.class)
                    return new PropertyConvert.ToEquipmentBook().convertToDatabaseValue((EquipmentBook) object);
                else if (type == ShopData.class)
                    return new PropertyConvert.ToShopData().convertToDatabaseValue((ShopData) object);
                else if (type == MapData.class)
                    return new PropertyConvert.ToMapData().convertToDatabaseValue((MapData) object);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Expects the text-valued object that GetPlayerData builds. A key that is missing or holds an
     * empty string leaves that property as it was, so a partial object updates only the fields it
     * carries.
     */
    public static void SetPlayerData(JsonObject object) {
        // getMethods lists public methods, inherited ones included. The first one named "set"+name
        // is used and the loop then breaks, so among overloads the choice follows the array order,
        // which Java does not fix.
        Method[] methods = PlayerData.class.getMethods();
        if (MyApp.playerData == null) {
            MyApp.playerData = new PlayerData();
        }
        for (String name : names) {
            if (!name.equals("SignData")) {
                for (Method setter : methods) {
                    if (setter.getName().equals("set" + name)) {
                        // Values are read with getAsString, so every entry apart from SignData
                        // must be a JSON primitive, as GetPlayerData writes it.
                        if (object.has(name) && !object.get(name).getAsString().equals("")) {
                            String data = object.get(name).getAsString();
                            Object value = null;
                            Class<?> classType = setter.getParameterTypes()[0];
                            // Names holding nested game objects get their own PropertyConvert
                            // parser; every other name leaves value null here.
                            switch (name) {
                                case "Mission":
                                    value = new PropertyConvert.ToMissionList().convertToEntityProperty(data);
                                    break;
                                case "Pack":
                                    value = new PropertyConvert.ToPackItemList().convertToEntityProperty(data);
                                    break;
                                case "Equip":
                                    value = new PropertyConvert.ToPlayerEquipment().convertToEntityProperty(data);
                                    break;
                                case "Skill":
                                    value = new PropertyConvert.ToSkillSaveDataList().convertToEntityProperty(data);
                                    break;
                                case "PlayerStatistics":
                                    value = new PropertyConvert.ToPlayerStatistics().convertToEntityProperty(data);
                                    break;
                                case "AutoSetting":
                                    value = new PropertyConvert.ToAutoSetting().convertToEntityProperty(data);
                                    break;
                                case "Appa":
                                    value = new PropertyConvert.ToPlayerAppa().convertToEntityProperty(data);
                                    break;
                                case "Environment":
                                    value = new PropertyConvert.ToPlayerEnvironment().convertToEntityProperty(data);
                                    break;
                                case "Vm":
                                    value = new PropertyConvert.ToPlayerVendingMachine().convertToEntityProperty(data);
                                    break;
                                case "PlayerBody":
                                    value = new PropertyConvert.ToPlayerBody().convertToEntityProperty(data);
                                    break;
                                case "PlaneAt":
                                    value = new PropertyConvert.ToPlayerPlaneAt().convertToEntityProperty(data);
                                    break;
                                case "AdInfo":
                                    value = new PropertyConvert.ToADInfo().convertToEntityProperty(data);
                                    break;
                                case "MonsterBook":
                                    value = new PropertyConvert.ToMonsterBook().convertToEntityProperty(data);
                                    break;
                                case "EquipmentBook":
                                    value = new PropertyConvert.ToEquipmentBook().convertToEntityProperty(data);
                                    break;
                                case "ShopData":
                                    value = new PropertyConvert.ToShopData().convertToEntityProperty(data);
                                    break;
                                case "MapData":
                                    value = new PropertyConvert.ToMapData().convertToEntityProperty(data);
                                    break;
                            }
                            // Gson parses the remaining text into the setter's parameter type, for
                            // example "42" into an Integer for an int setter.
                            if (value == null && classType != String.class)
                                value = MyApp.gson.fromJson(data, classType);
                            // A String setter takes the text as it is, so a name such as "[阿飞]"
                            // is not read as JSON.
                            if (value == null && classType == String.class)
                                value = data;
                            try {
                                // invoke unboxes a wrapper for a primitive parameter. A failure
                                // inside the setter is printed and the loop still breaks, so the
                                // remaining names are still restored.
                                setter.invoke(MyApp.playerData, value);
                            } catch (IllegalAccessException | InvocationTargetException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            } else {
                // Sign data is only restored when it belongs to the current month
                Calendar cloudDate = Calendar.getInstance();
                Date date = new Date();
                // getSign is read as milliseconds. When the object carried a non-empty Sign, it
                // already holds the cloud value, because Sign precedes SignData in names.
                date.setTime(MyApp.playerData.getSign());
                cloudDate.setTime(date);
                Calendar localDate = Calendar.getInstance();
                // Both year and month must match. A sign time in the current month of the current
                // year restores the flags; the same month of last year fails the year test and
                // keeps the local rows.
                boolean isSameMonth = localDate.get(Calendar.YEAR) == cloudDate.get(Calendar.YEAR) && localDate.get(Calendar.MONTH) == cloudDate.get(Calendar.MONTH);
                if (isSameMonth) {
                    JsonArray signData = object.getAsJsonArray(name);
                    if (signData != null) {
                        // Index i is used as the Sign row id, so flag i goes to row i. Each such
                        // row must already exist: load fetches it, its flag is overwritten and
                        // insertOrReplace writes it back.
                        for (int i = 0; i < signData.size(); i++) {
                            Sign sign = MyApp.daoSession.getSignDao().load(Long.parseLong(i + ""));
                            sign.setHas(signData.get(i).getAsBoolean());
                            MyApp.daoSession.getSignDao().insertOrReplace(sign);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new snapshot on each call, so a retry after a failure sends the state as it is at
     * that moment, not as it was on the first attempt.
     */
    public static void sendData(String id) {
        Send.SendData(GetPlayerData().toString(), id, new SendListener() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // The body can be read only once. A reply of exactly "1" clears MyApp.all and
                    // posts to the main thread an alert whose OK button ends the process with
                    // System.exit(0).
                    if (response.body().string().equals("1")) {
                        MyApp.all = false;
                        MyApp.handler.post(() -> AlterBuild.init(MyApp.activity).setContentText("同一账号同一时间只能登陆一台设备").setOkListener(v -> System.exit(0)).build());
                    }
                    try {
                        // The callback thread waits two seconds before clearing isInSendData, so
                        // the flag stays set for at least that long after the reply.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    MyApp.isInSendData = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    // An unreadable reply ends this send too, so the loop's uploads go on.
                    MyApp.isInSendData = false;
                }
            }

            @Override
            public void onFailed() {
                try {
                    // Waits ten seconds, then calls sendData again, with no limit on attempts;
                    // isInSendData is not touched here, so it stays set through the retries.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                CloudData.sendData(id);
            }
        });
    }
}
