/*
 * Converts game-state objects to and from JSON text so that greenDAO can store each one in a
 * single string column. The record types named in GetNames go through FromJson and ToJson, which
 * walk a list of field names and call the public setX and getX methods by reflection. List types,
 * PlayerEquipment and raw JSON values use the shared MyApp.gson directly. Each nested converter
 * pairs a load direction (convertToEntityProperty) with a save direction (convertToDatabaseValue),
 * and the two must agree on format, since text written by one is read back by the other.
 */
package com.example.bodymnq.database;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.ad.ADInfo;
import com.example.bodymnq.body.PlayerAppa;
import com.example.bodymnq.body.PlayerBody;
import com.example.bodymnq.body.PlayerEnvironment;
import com.example.bodymnq.body.PlayerVendingMachine;
import com.example.bodymnq.book.EquipmentBook;
import com.example.bodymnq.book.MonsterBook;
import com.example.bodymnq.data.AppaData;
import com.example.bodymnq.data.EnvironmentData;
import com.example.bodymnq.data.PlaneAtData;
import com.example.bodymnq.data.SkillData;
import com.example.bodymnq.data.SkillSaveData;
import com.example.bodymnq.data.VendingMachineData;
import com.example.bodymnq.planeat.PlayerPlaneAt;
import com.example.bodymnq.player.AutoSetting;
import com.example.bodymnq.player.MapData;
import com.example.bodymnq.player.MissionData;
import com.example.bodymnq.player.Money;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.player.PlayerEquipment;
import com.example.bodymnq.player.PlayerStatistics;
import com.example.bodymnq.shop.ShopData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.internal.Primitives;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Holds only static helpers and stateless converter classes. The only thing shared between calls
 * is the static MyApp.gson.
 */
public class PropertyConvert {
    /**
     * Builds a new T with its no-argument constructor, then copies the JSON value of each listed
     * name into the object through the matching public setter. Names missing from the JSON are
     * skipped, so those fields keep whatever the constructor set, and JSON keys not in the name
     * array are ignored. Returns null only when the instance cannot be created. Text that is not a
     * JSON object makes gson throw, and that exception is not caught here.
     */
    private static <T> T FromJson(String json, Class<T> type){
        String[] name = GetNames(type);
        T data = null;
        try {
            // Requires an accessible no-argument constructor. If construction fails, the exception
            // is caught at the end and null is returned.
            data = type.newInstance();
            // The text is parsed once into a local tree. Later edits to this tree do not touch the
            // caller's string.
            JsonObject object = MyApp.gson.fromJson(json, JsonObject.class);
            Method[] methods = type.getMethods();
            // Fields are filled in name-array order. For each name, every public method, including
            // inherited ones, is scanned for a setter.
            for (int i = 0; i < name.length; i++) {
                for (Method method : methods) {
                    // A setter qualifies when its name is "set" plus the key and the JSON has that
                    // key. A JSON array is refused for a setter whose parameter is a primitive or
                    // a primitive wrapper, because Primitives.wrap turns int into Integer before
                    // the wrapper test. For example, a value [1,2] is never passed to a setter
                    // taking int.
                    if (method.getName().equals("set" + name[i])
                            && object.get(name[i]) != null
                            && object.has(name[i])
                            && !(object.get(name[i]).isJsonArray() && Primitives.isWrapperType(Primitives.wrap(method.getParameterTypes()[0])))) {
                        Class<?> parameter = method.getParameterTypes()[0];
                        // Only int, long and their wrappers have their value rewritten. The value
                        // is read as a string, passed through Unit.RemoveLastZero with 0, and then
                        // parsed by gson. Other number types such as double are parsed as they are
                        // stored.
                        if (parameter == Integer.class
                                || parameter == Long.class
                                || parameter == Long.TYPE
                                || parameter == Integer.TYPE) {
                            // addProperty replaces the key in the local tree, so the value
                            // converted below is the rewritten string.
                            object.addProperty(name[i], Unit.RemoveLastZero(object.get(name[i]).getAsString(), 0));
                        }
                        // Gson converts the element to the setter's parameter type. If the
                        // conversion or the call fails, only this field is skipped and it keeps
                        // its constructor value.
                        try {
                            method.invoke(data, MyApp.gson.fromJson(object.get(name[i]), method.getParameterTypes()[0]));
                        } catch (Exception ignored) { }
                        // Only the first public method with a matching name is used. Of an
                        // overloaded setter, one taking a number is passed over for an array
                        // (MonsterBook.setSkills), whatever order getMethods returns.
                        break;
                    }
                }
            }
        } catch (IllegalAccessException | InstantiationException e) { e.printStackTrace(); }
        // Null when construction failed. Otherwise the instance is returned even if some fields
        // could not be set.
        return data;
    }
    /**
     * Writes one key per listed name, in name-array order, from the value of the public getter
     * "get" plus that name, converted with Unit.ToJsonElement. A name with no such getter, or
     * whose getter throws, is logged and left out. The result can then have fewer keys than names,
     * and loading that text leaves the missing field at its default.
     */
    private static String ToJson(Object object){
        JsonObject jsonObject = new JsonObject();
        for (String s : GetNames(object.getClass())) {
            try {
                // getMethod finds public methods only, inherited ones included. A boolean getter
                // named "is" plus the name is not looked up.
                jsonObject.add(s, Unit.ToJsonElement(object.getClass().getMethod("get" + s).invoke(object)));
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }
    /**
     * Each persisted type must be listed here with its static name array. An unlisted type gets an
     * empty array, so FromJson returns a default instance and ToJson writes "{}" with no error.
     * Adding a field to a class without adding it to its name array means it is never saved or
     * loaded.
     */
    private static String[] GetNames(Class type){
        // Types are compared by exact class, so a subclass of a listed type is not matched and
        // falls through to the empty array.
        if(type == EquipmentBook.class) return EquipmentBook.name;
        else if(type == MonsterBook.class) return MonsterBook.name;
        else if(type == ADInfo.class) return ADInfo.name;
        else if(type == PlayerPlaneAt.class) return PlayerPlaneAt.name;
        else if(type == PlayerBody.class) return PlayerBody.name;
        else if(type == PlayerVendingMachine.class) return PlayerVendingMachine.name;
        else if(type == PlayerEnvironment.class) return PlayerEnvironment.name;
        else if(type == PlayerAppa.class) return PlayerAppa.name;
        else if(type == AutoSetting.class) return AutoSetting.name;
        else if(type == PlayerStatistics.class) return PlayerStatistics.name;
        else if(type == ShopData.class) return ShopData.name;
        else if(type == MapData.class) return MapData.name;
        else if(type == Money.class) return Money.name;

        return new String[0];
    }
    /**
     * greenDAO calls convertToEntityProperty when a row is loaded and convertToDatabaseValue when
     * it is saved.
     */
    public static class ToMoney implements PropertyConverter<Money, String> {
        @Override
        public Money convertToEntityProperty(String databaseValue) {
            // A column that still holds the literal MONEY marker is not JSON. It has to be caught
            // before FromJson would try to parse it, and it yields a default Money.
            if(databaseValue.equals("MONEY")) return new Money();
            return FromJson(databaseValue, Money.class);
        }

        @Override
        public String convertToDatabaseValue(Money entityProperty) {
            // The saved text is always a JSON object and never equals the marker, so once this
            // column has been saved the marker branch is not taken for it.
            return ToJson(entityProperty);
        }
    }
    public static class ToMapData implements PropertyConverter<MapData, String> {
        @Override
        public MapData convertToEntityProperty(String databaseValue) {
            // Same marker rule as ToMoney, with its own literal. equals is called on
            // databaseValue, so the column value must not be null.
            if(databaseValue.equals("MAP_DATA")) return new MapData();
            return FromJson(databaseValue, MapData.class);
        }

        @Override
        public String convertToDatabaseValue(MapData entityProperty) {
            return ToJson(entityProperty);
        }
    }
    public static class ToShopData implements PropertyConverter<ShopData, String> {
        @Override
        public ShopData convertToEntityProperty(String databaseValue) {
            // The SHOP_DATA marker yields a default ShopData. Any other value must be JSON object
            // text.
            if(databaseValue.equals("SHOP_DATA")) return new ShopData();
            return FromJson(databaseValue, ShopData.class);
        }

        @Override
        public String convertToDatabaseValue(ShopData entityProperty) {
            return ToJson(entityProperty);
        }
    }
    /**
     * No marker check here, so the column must hold JSON object text. Only the names in
     * EquipmentBook.name are read or written.
     */
    public static class ToEquipmentBook implements PropertyConverter<EquipmentBook, String> {
        @Override
        public EquipmentBook convertToEntityProperty(String databaseValue) {
            return FromJson(databaseValue, EquipmentBook.class);
        }

        @Override
        public String convertToDatabaseValue(EquipmentBook entityProperty) {
            return ToJson(entityProperty);
        }
    }
    /**
     * Uses the reflective path, so FromJson's rule against giving an array to a number setter
     * applies to this type's fields.
     */
    public static class ToMonsterBook implements PropertyConverter<MonsterBook, String> {
        @Override
        public MonsterBook convertToEntityProperty(String databaseValue) {
            return FromJson(databaseValue, MonsterBook.class);
        }

        @Override
        public String convertToDatabaseValue(MonsterBook entityProperty) {
            return ToJson(entityProperty);
        }
    }
    /**
     * Reflective path, driven by ADInfo.name.
     */
    public static class ToADInfo implements PropertyConverter<ADInfo, String> {
        @Override
        public ADInfo convertToEntityProperty(String databaseValue) {
            return FromJson(databaseValue, ADInfo.class);
        }

        @Override
        public String convertToDatabaseValue(ADInfo entityProperty) {
            return ToJson(entityProperty);
        }
    }
    /**
     * Reflective path, driven by PlayerPlaneAt.name. The list of PlaneAtData items is stored
     * separately by ToPlaneAtList.
     */
    public static class ToPlayerPlaneAt implements PropertyConverter<PlayerPlaneAt, String> {
        @Override
        public PlayerPlaneAt convertToEntityProperty(String databaseValue) {
            return FromJson(databaseValue, PlayerPlaneAt.class);
        }

        @Override
        public String convertToDatabaseValue(PlayerPlaneAt entityProperty) {
            return ToJson(entityProperty);
        }
    }
    /**
     * Reflective path, driven by PlayerBody.name.
     */
    public static class ToPlayerBody implements PropertyConverter<PlayerBody, String> {
        @Override
        public PlayerBody convertToEntityProperty(String databaseValue) {
            return FromJson(databaseValue, PlayerBody.class);
        }

        @Override
        public String convertToDatabaseValue(PlayerBody entityProperty) {
            return ToJson(entityProperty);
        }
    }
    /**
     * Reflective path for the single PlayerVendingMachine record. Its VendingMachineData items go
     * through the list converter below.
     */
    public static class ToPlayerVendingMachine implements PropertyConverter<PlayerVendingMachine, String> {
        @Override
        public PlayerVendingMachine convertToEntityProperty(String databaseValue) {
            return FromJson(databaseValue, PlayerVendingMachine.class);
        }

        @Override
        public String convertToDatabaseValue(PlayerVendingMachine entityProperty) {
            return ToJson(entityProperty);
        }
    }
    /**
     * Stores the list as a JSON array with one element per item, in list order. Reading converts
     * each element with gson, so "[]" gives an empty list. Both directions use gson directly, so
     * every field gson sees is kept, not just a name array.
     */
    public static class ToVendingMachineDataList implements PropertyConverter<List<VendingMachineData>, String> {
        @Override
        public List<VendingMachineData> convertToEntityProperty(String databaseValue) {
            List<VendingMachineData> data = new ArrayList<>();
            // The column must hold JSON array text. An object or malformed text throws, because
            // nothing is caught here.
            JsonArray array = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            for (int i = 0; i < array.size(); i++)
                data.add(MyApp.gson.fromJson(array.get(i), VendingMachineData.class));
            return data;
        }

        @Override
        public String convertToDatabaseValue(List<VendingMachineData> entityProperty) {
            JsonArray array = new JsonArray();
            // toJsonTree uses the same gson instance as loading, so the written shape matches what
            // fromJson expects.
            for (VendingMachineData machineData : entityProperty) array.add(MyApp.gson.toJsonTree(machineData));
            return array.toString();
        }
    }
    /**
     * Reflective path, driven by PlayerEnvironment.name.
     */
    public static class ToPlayerEnvironment implements PropertyConverter<PlayerEnvironment, String> {
        @Override
        public PlayerEnvironment convertToEntityProperty(String databaseValue) {
            return FromJson(databaseValue, PlayerEnvironment.class);
        }

        @Override
        public String convertToDatabaseValue(PlayerEnvironment entityProperty) {
            return ToJson(entityProperty);
        }
    }
    /**
     * Same array format and rules as ToVendingMachineDataList, with EnvironmentData elements.
     */
    public static class ToEnvironmentDataList implements PropertyConverter<List<EnvironmentData>, String> {
        @Override
        public List<EnvironmentData> convertToEntityProperty(String databaseValue) {
            List<EnvironmentData> data = new ArrayList<>();
            JsonArray array = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            for (int i = 0; i < array.size(); i++)
                data.add(MyApp.gson.fromJson(array.get(i), EnvironmentData.class));
            return data;
        }

        @Override
        public String convertToDatabaseValue(List<EnvironmentData> entityProperty) {
            JsonArray array = new JsonArray();
            for (EnvironmentData environmentData : entityProperty) array.add(MyApp.gson.toJsonTree(environmentData));
            return array.toString();
        }
    }
    /**
     * Reflective path, driven by PlayerAppa.name.
     */
    public static class ToPlayerAppa implements PropertyConverter<PlayerAppa, String> {
        @Override
        public PlayerAppa convertToEntityProperty(String databaseValue) {
            return FromJson(databaseValue, PlayerAppa.class);
        }

        @Override
        public String convertToDatabaseValue(PlayerAppa entityProperty) {
            return ToJson(entityProperty);
        }
    }
    /**
     * Same array format and rules as ToVendingMachineDataList, with AppaData elements.
     */
    public static class ToAppaDataList implements PropertyConverter<List<AppaData>, String> {
        @Override
        public List<AppaData> convertToEntityProperty(String databaseValue) {
            List<AppaData> data = new ArrayList<>();
            JsonArray array = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            for (int i = 0; i < array.size(); i++)
                data.add(MyApp.gson.fromJson(array.get(i), AppaData.class));
            return data;
        }

        @Override
        public String convertToDatabaseValue(List<AppaData> entityProperty) {
            JsonArray array = new JsonArray();
            for (AppaData appaData : entityProperty) array.add(MyApp.gson.toJsonTree(appaData));
            return array.toString();
        }
    }
    /**
     * Reflective path, driven by AutoSetting.name.
     */
    public static class ToAutoSetting implements PropertyConverter<AutoSetting, String> {
        @Override
        public AutoSetting convertToEntityProperty(String databaseValue) {
            return FromJson(databaseValue, AutoSetting.class);
        }

        @Override
        public String convertToDatabaseValue(AutoSetting entityProperty) {
            return ToJson(entityProperty);
        }
    }
    /**
     * Reflective path, driven by PlayerStatistics.name.
     */
    public static class ToPlayerStatistics implements PropertyConverter<PlayerStatistics, String> {
        @Override
        public PlayerStatistics convertToEntityProperty(String databaseValue) {
            return FromJson(databaseValue, PlayerStatistics.class);
        }

        @Override
        public String convertToDatabaseValue(PlayerStatistics entityProperty) {
            return ToJson(entityProperty);
        }
    }
    /**
     * Plain gson in both directions. PlayerEquipment has no entry in GetNames, so the reflective
     * path would not work for it, and FromJson's int and long rewrite is not applied.
     */
    public static class ToPlayerEquipment implements PropertyConverter<PlayerEquipment, String> {
        @Override
        public PlayerEquipment convertToEntityProperty(String databaseValue) {
            return MyApp.gson.fromJson(databaseValue, PlayerEquipment.class);
        }

        @Override
        public String convertToDatabaseValue(PlayerEquipment entityProperty) {
            return MyApp.gson.toJson(entityProperty);
        }
    }
    /**
     * Elements are written with Unit.ToJsonElement but read with plain gson. Whatever shape
     * ToJsonElement produces for a PackItem must therefore map back onto PackItem through gson.
     */
    public static class ToPackItemList implements PropertyConverter<List<PackItem>, String> {
        @Override
        public List<PackItem> convertToEntityProperty(String databaseValue) {
            List<PackItem> data = new ArrayList<>();
            JsonArray array = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            for (int i = 0; i < array.size(); i++)
                data.add(MyApp.gson.fromJson(array.get(i), PackItem.class));
            return data;
        }

        @Override
        public String convertToDatabaseValue(List<PackItem> entityProperty) {
            JsonArray array = new JsonArray();
            // Each element is converted separately, so the array order matches the list order.
            for (PackItem packItem : entityProperty) array.add(Unit.ToJsonElement(packItem));
            return array.toString();
        }
    }
    /**
     * Same write-with-ToJsonElement, read-with-gson pairing as ToPackItemList, with MissionData
     * elements.
     */
    public static class ToMissionList implements PropertyConverter<List<MissionData>, String> {
        @Override
        public List<MissionData> convertToEntityProperty(String databaseValue) {
            List<MissionData> data = new ArrayList<>();
            JsonArray array = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            for (int i = 0; i < array.size(); i++)
                data.add(MyApp.gson.fromJson(array.get(i), MissionData.class));
            return data;
        }

        @Override
        public String convertToDatabaseValue(List<MissionData> entityProperty) {
            JsonArray array = new JsonArray();
            for (MissionData missionData : entityProperty) array.add(Unit.ToJsonElement(missionData));
            return array.toString();
        }
    }
    /**
     * Same pairing as ToPackItemList, with SkillSaveData elements.
     */
    public static class ToSkillSaveDataList implements PropertyConverter<List<SkillSaveData>, String> {
        @Override
        public List<SkillSaveData> convertToEntityProperty(String databaseValue) {
            List<SkillSaveData> data = new ArrayList<>();
            JsonArray array = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            for (int i = 0; i < array.size(); i++)
                data.add(MyApp.gson.fromJson(array.get(i), SkillSaveData.class));
            return data;
        }

        @Override
        public String convertToDatabaseValue(List<SkillSaveData> entityProperty) {
            JsonArray array = new JsonArray();
            for (SkillSaveData skillSaveData : entityProperty) array.add(Unit.ToJsonElement(skillSaveData));
            return array.toString();
        }
    }
    /**
     * Same pairing as ToPackItemList, with SkillData elements.
     */
    public static class ToSkillDataList implements PropertyConverter<List<SkillData>, String> {
        @Override
        public List<SkillData> convertToEntityProperty(String databaseValue) {
            List<SkillData> data = new ArrayList<>();
            JsonArray array = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            for (int i = 0; i < array.size(); i++)
                data.add(MyApp.gson.fromJson(array.get(i), SkillData.class));
            return data;
        }

        @Override
        public String convertToDatabaseValue(List<SkillData> entityProperty) {
            JsonArray array = new JsonArray();
            for (SkillData skillData : entityProperty) array.add(Unit.ToJsonElement(skillData));
            return array.toString();
        }
    }
    /**
     * Same pairing as ToPackItemList, with PlaneAtData elements. Here the array is parsed before
     * the list is created, which gives the same result.
     */
    public static class ToPlaneAtList implements PropertyConverter<List<PlaneAtData>, String> {
        @Override
        public List<PlaneAtData> convertToEntityProperty(String databaseValue) {
            JsonArray array = MyApp.gson.fromJson(databaseValue, JsonArray.class);
            List<PlaneAtData> data = new ArrayList<>();
            for (int i = 0; i < array.size(); i++)
                data.add(MyApp.gson.fromJson(array.get(i), PlaneAtData.class));
            return data;
        }

        @Override
        public String convertToDatabaseValue(List<PlaneAtData> entityProperty) {
            JsonArray array = new JsonArray();
            for (PlaneAtData data : entityProperty) array.add(Unit.ToJsonElement(data));
            return array.toString();
        }
    }
    /**
     * Stores a raw JsonObject as its compact text. Parsing is not guarded, so malformed text
     * throws on load.
     */
    public static class ToJsonObject implements PropertyConverter<JsonObject, String> {
        @Override
        public JsonObject convertToEntityProperty(String databaseValue) {
            return MyApp.gson.fromJson(databaseValue, JsonObject.class);
        }

        @Override
        public String convertToDatabaseValue(JsonObject entityProperty) {
            return entityProperty.toString();
        }
    }
    public static class ToJsonArray implements PropertyConverter<JsonArray, String> {
        @Override
        public JsonArray convertToEntityProperty(String databaseValue) {
            // Any parse failure yields an empty array instead of an exception. Malformed or
            // non-array text is therefore dropped on load, and if the entity is saved afterwards,
            // "[]" is written.
            try {
                return MyApp.gson.fromJson(databaseValue, JsonArray.class);
            }catch (Exception e){
                return new JsonArray();
            }
        }

        @Override
        public String convertToDatabaseValue(JsonArray entityProperty) {
            // The compact text of the array, read back above with the same gson.
            return entityProperty.toString();
        }
    }
}
