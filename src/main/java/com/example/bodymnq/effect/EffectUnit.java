/*
 * Manages the named effects held in an AttackData's effect list: it adds them under per-name
 * replacement and blocking rules, applies or reverses their attribute changes, reports whether
 * movement or attacking is allowed, and builds short display labels. Names are turned into ids,
 * and ids back into names, through the effect DAO on MyApp.daoSession, and most methods then
 * branch on the Chinese name string. Add first asks getPriority for two name lists and uses them
 * to refresh, block or remove entries already in bindData.effect. Only after that does it build
 * and append a new EffectInfo. Loops over the list check EffectCan at each index, and Update,
 * ActiveCanUse and ForEffect pass each entry to its own logic or a caller's logic in list order.
 */
package com.example.bodymnq.effect;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attack.AttackUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Effect;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Every method is static, so all state lives in the AttackData objects passed in and in the effect
 * table behind the DAO.
 */
public class EffectUnit {


    /**
     * Draws a uniform integer from 1 to 100 and succeeds when it is at most p100, so the chance is
     * p100 percent. For example, Pro100(5) succeeds for the five draws 1 to 5. A value of 0 or
     * less never succeeds, and 100 or more always does.
     */
    public static boolean Pro100(int p100) {
        // A new Random is created on every call instead of being kept in a shared field.
        Random r = new Random();
        int l = 100;
        int rand = r.nextInt(l) + 1;
        return rand <= p100;
    }

    /**
     * Works the same way as Pro100 but on a scale of 10000, so Pro10000(250) succeeds for draws 1
     * to 250, a 2.5 percent chance.
     */
    private static boolean Pro10000(int p10000) {
        Random r = new Random();
        int l = 10000;
        int rand = r.nextInt(l) + 1;
        return rand <= p10000;
    }


    /**
     * Returns the id of the first row with this name. When no row matches, effects.get(0) throws
     * IndexOutOfBoundsException.
     */
    public static Long GetEffectId(String effectName) {
        // The name is passed as a bound parameter of the raw where clause, not concatenated into
        // it.
        List<Effect> effects = MyApp.daoSession.getEffectDao().queryRaw("where name=?", effectName);
        return effects.get(0).getId();
    }

    /**
     * Turns an id read from a JSON argument into the AttackData it refers to, using AttackUnit.
     */
    private static AttackData GetAttackData(Long id) {
        return AttackUnit.GetAttackData(id);
    }

    /**
     * Calls trigger on each attached effect in list order, passing the same keys and JSON
     * arguments to every one. The loop stops early once EffectCan reports that the index is no
     * longer valid.
     */
    public static void ActiveCanUse(AttackData data, String[] keys, JsonElement... jsonElements) {
        for (int i = 0; i < data.effect.size(); i++) {
            if (!EffectCan(data, i)) {
                break;
            }
            EffectInfo effectInfo = data.effect.get(i);
            effectInfo.trigger(keys, jsonElements);
        }
    }

    /**
     * Loads the effect row by id and dispatches on its name to the matching Effect1 routine. Names
     * that are not listed here do nothing. Each case expects a fixed layout of jsonElements, and a
     * missing element throws ArrayIndexOutOfBoundsException.
     */
    public static void Use(Long id, JsonElement... jsonElements) {
        Effect effect = MyApp.daoSession.getEffectDao().load(id);
        switch (effect.getName()) {
            case "破防III":
                // In most cases element 0 is an AttackData id, which GetAttackData resolves before
                // the call.
                Effect1.BreakDefenseIII(GetAttackData(jsonElements[0].getAsLong()));
                break;
            case "毒I":
                Effect1.PoisonI(GetAttackData(jsonElements[0].getAsLong()), jsonElements[1].getAsDouble());
                break;
            case "击退I":
                // Both elements are AttackData ids here, resolved separately, so two objects take
                // part in this effect.
                Effect1.RepelI(GetAttackData(jsonElements[0].getAsLong()), GetAttackData(jsonElements[1].getAsLong()));
                break;
            case "吸血I":
                Effect1.SuckBloodI(GetAttackData(jsonElements[0].getAsLong()), jsonElements[1].getAsDouble());
                break;
            case "回血I":
                Effect1.RecoverHealthI(GetAttackData(jsonElements[0].getAsLong()));
                break;
            case "毒II":
                Effect1.PoisonII(GetAttackData(jsonElements[0].getAsLong()), jsonElements[1].getAsDouble());
                break;
            case "残杀I":
                // This case alone reads element 2, so callers must pass at least three elements
                // for it even though it uses only one.
                Effect1.KillI(GetAttackData(jsonElements[2].getAsLong()));
                break;
            case "燃烧I":
                // Element 1 is read as a long and element 2 as a double, so the argument order
                // matters here.
                Effect1.BurningI(GetAttackData(jsonElements[0].getAsLong()), jsonElements[1].getAsLong(), jsonElements[2].getAsDouble());
                break;
            case "狂化I":
                Effect1.ManiaI(GetAttackData(jsonElements[0].getAsLong()));
                break;
            case "物攻I":
                Effect1.PhysicsAttackI(GetAttackData(jsonElements[0].getAsLong()));
                break;
            case "破防I":
                Effect1.BreakDefenseI(GetAttackData(jsonElements[0].getAsLong()));
                break;
            case "腐蚀I":
                Effect1.CorrosionI(GetAttackData(jsonElements[0].getAsLong()), jsonElements[1].getAsDouble());
                break;
            case "吸血II":
                Effect1.SuckBloodII(GetAttackData(jsonElements[0].getAsLong()), jsonElements[1].getAsDouble());
                break;
            case "回血II":
                Effect1.RecoverHealthII(GetAttackData(jsonElements[0].getAsLong()));
                break;
            case "破防II":
                Effect1.BreakDefenseII(GetAttackData(jsonElements[0].getAsLong()));
                break;
        }
    }

    /**
     * Resolves the name to an id with GetEffectId, which throws when no row has that name, and
     * then dispatches exactly like Use(Long, ...).
     */
    public static void Use(String effect, JsonElement... jsonElements) {
        Long id = GetEffectId(effect);
        Use(id, jsonElements);
    }

    /**
     * Resolves the name to an id and delegates, so both overloads follow the same add rules.
     */
    public static void Add(String effectName, AttackData bindData, JsonElement... jsonElements) {
        Long id = GetEffectId(effectName);
        Add(id, bindData, jsonElements);
    }

    /**
     * Attaches effect id to bindData in two phases. The first switch deals with entries already
     * present and may return without adding anything. The second switch builds the new EffectInfo
     * for the name. Names missing from both switches reach the default and add nothing.
     */
    public static void Add(Long id, AttackData bindData, JsonElement... jsonElements) {
        Effect effect = MyApp.daoSession.getEffectDao().load(id);

        // Index 0 holds the names this effect replaces and index 1 holds the names that block it,
        // as getPriority lays them out.
        List<String[]> priority = getPriority(id);
        String[] replaced = priority.get(0);
        String[] blocking = priority.get(1);
        switch (effect.getName()) {
            case "物防III":
            case "破防III":
            case "毒I":
            case "网I":
            case "吸血I":
            case "回血I":
            case "护盾I":
            case "晕眩I":
            case "暴走I":
            case "毒II":
            case "残杀I":
            case "燃烧I":
            case "狂化I":
            case "物攻I":
            case "物防I":
            case "腐蚀I":
            case "防御I":
            case "麻痹I":
            case "吸血II":
            case "回血II":
            case "物防II":
            case "破防II":
            case "破防IV":
            case "防御II":
            case "防御III":
                // An effect of the same group already present: refresh it if identical, otherwise keep it
                for (int i = 0; i < bindData.effect.size(); i++) {
                    if (!EffectCan(bindData, i)) {
                        break;
                    }
                    EffectInfo info = bindData.effect.get(i);
                    int index = isIn(blocking, info.name());
                    if (index != -1) {
                        // Only an exact name match is refreshed. A different blocking name still
                        // reaches the return below without any change.
                        if (blocking[index].equals(effect.getName())) {
                            info.initStartTime();
                            switch (effect.getName()) {
                                case "毒I":
                                case "护盾I":
                                case "毒II":
                                case "腐蚀I":
                                    // Both values are compared as decimal strings, and the stored
                                    // argument is replaced only by a strictly larger one. For
                                    // example, a stored "3" and a new "5" give compare > 0, so 5
                                    // is kept. A new "2" leaves 3 in place.
                                    if (BigDecimalUnit.compare(jsonElements[0].getAsString(), info.getArgs(0).getAsString()) > 0) {
                                        info.setArgs(0, jsonElements[0]);
                                    }
                                    break;
                                case "燃烧I":
                                    // For 燃烧I the compared value is at index 1, not 0, matching
                                    // the later position of its magnitude argument.
                                    if (BigDecimalUnit.compare(jsonElements[1].getAsString(), info.getArgs(1).getAsString()) > 0)
                                        info.setArgs(1, jsonElements[1]);
                                    break;
                            }
                        }
                        // Returns whether the name matched or not, so any effect listed in blocking
                        // stops the new one from being added, and the replaced removals below do not
                        // run.
                        return;
                    }
                }
                // Reached only when nothing from blocking is present. Entries named in replaced are dropped
                // before the new effect is appended; for example, adding 腐蚀I removes 毒I and 毒II.
                for (int i = 0; i < bindData.effect.size(); i++) {
                    if (!EffectCan(bindData, i)) {
                        break;
                    }
                    EffectInfo info = bindData.effect.get(i);
                    int index = isIn(replaced, info.name());
                    if (index != -1) {
                        // The index steps back so the entry that moves into this slot is checked.
                        bindData.effect.remove(i--);
                    }
                }
                break;
            case "破防I":
                // Collects the 破防I entries already present so the stack count and the oldest stack
                // can be found.
                List<EffectInfo> stacks = new ArrayList<>();
                for (int i = 0; i < bindData.effect.size(); i++) {
                    if (!EffectCan(bindData, i)) {
                        break;
                    }
                    EffectInfo info = bindData.effect.get(i);
                    // Any other name in blocking blocks the new stack. For 破防I, blocking holds only itself, so
                    // every match is collected as an existing stack.
                    int index = isIn(blocking, info.name());
                    if (index != -1) {
                        if (blocking[index].equals(effect.getName()))
                            stacks.add(info);
                        else
                            return;
                    }
                }
                // Stacks up to five times; at the limit the oldest stack is refreshed
                if (stacks.size() == 5) {
                    EffectInfo info = stacks.get(0);
                    for (EffectInfo e : stacks) {
                        // The strict greater-than keeps the first of several entries that share
                        // the same start time.
                        if (info.getStartTime() > e.getStartTime())
                            info = e;
                    }
                    info.initStartTime();
                    return;
                }

                // Fewer than five stacks: the list is reused to find the oldest entry named in replaced,
                // and only that one is removed before the new stack is added.
                stacks.clear();
                for (int i = 0; i < bindData.effect.size(); i++) {
                    if (!EffectCan(bindData, i)) {
                        break;
                    }
                    EffectInfo info = bindData.effect.get(i);
                    int index = isIn(replaced, info.name());
                    if (index != -1) {
                        stacks.add(info);
                    }
                }
                // Only the single oldest replaced entry is removed here, unlike the shared branch,
                // which removes every match.
                if (stacks.size() > 0) {
                    EffectInfo info = stacks.get(0);
                    for (EffectInfo e : stacks) {
                        if (info.getStartTime() > e.getStartTime())
                            info = e;
                    }
                    // remove(Object) drops this exact entry from the list.
                    bindData.effect.remove(info);
                }
                break;
        }
        // The bound object's key is converted to JSON so that each new EffectInfo records which
        // AttackData it belongs to.
        JsonElement attack = Unit.ToJsonElement(bindData.key);
        EffectInfo info;
        // Each name maps to fixed constructor arguments. Names that share a case, such as 破防III
        // and 破防II, get identical EffectInfo values and differ only in id.
        switch (effect.getName()) {
            case "物防III":
                info = new EffectInfo(id, -1L, 100f, 40L, attack);
                break;
            case "破防III":
            case "破防II":
                info = new EffectInfo(id, -1L, 100f, 10L, attack);
                break;
            case "毒I":
                // Names that carry caller data store GetNewArgs(jsonElements, attack), which puts
                // attack first and the caller's elements after it. Names without caller data store
                // attack alone.
                info = new EffectInfo(id, 1L, 100f, 5L, GetNewArgs(jsonElements, attack));
                break;
            case "网I":
                info = new EffectInfo(id, -1L, 100f, 15L, attack);
                break;
            case "吸血I":
            case "残杀I":
            case "吸血II":
            case "破防IV":
                info = new EffectInfo(id, 0L, 100f, -2L, attack);
                break;
            case "回血I":
            case "回血II":
                info = new EffectInfo(id, 2L, 100f, 60L, GetNewArgs(jsonElements, attack));
                break;
            case "护盾I":
                info = new EffectInfo(id, -1L, 100f, -1L, GetNewArgs(jsonElements, attack));
                break;
            case "防御II":
                info = new EffectInfo(id, -1L, 100f, -1L, attack);
                break;
            case "晕眩I":
                // For 晕眩I, blocking and replacement have already been handled, but the effect
                // attaches only when the 5 percent roll succeeds. Otherwise info stays null and
                // nothing is appended.
                if (Pro100(5)) {
                    info = new EffectInfo(id, -1L, 100f, 2L, attack);
                } else
                    info = null;
                break;
            case "暴走I":
                info = new EffectInfo(id, -1L, 100f, 20L, attack);
                break;
            case "毒II":
                info = new EffectInfo(id, 1L, 100f, 20L, GetNewArgs(jsonElements, attack));
                break;
            case "燃烧I":
                info = new EffectInfo(id, 1L, 100f, 20L, GetNewArgs(jsonElements, attack));
                break;
            case "狂化I":
                info = new EffectInfo(id, -1L, 100f, 20L, attack);
                break;
            case "物攻I":
                info = new EffectInfo(id, -1L, 100f, 15L, attack);
                break;
            case "物防I":
                info = new EffectInfo(id, -1L, 100f, 20L, attack);
                break;
            case "破防I":
                info = new EffectInfo(id, -1L, 100f, 3L, attack);
                break;
            case "腐蚀I":
                info = new EffectInfo(id, 1L, 100f, 10L, GetNewArgs(jsonElements, attack));
                break;
            case "防御I":
                info = new EffectInfo(id, -1L, 100f, 90L, GetNewArgs(jsonElements, attack));
                break;
            case "麻痹I":
                // 麻痹I works the same way as 晕眩I, with a 20 percent roll.
                if (Pro100(20)) {
                    info = new EffectInfo(id, -1L, 100f, 3L, attack);
                } else
                    info = null;
                break;
            case "物防II":
                info = new EffectInfo(id, -1L, 100f, 30L, attack);
                break;
            case "防御III":
                info = new EffectInfo(id, -1L, 100f, 30L, attack);
                break;
            default:
                info = null;
                break;
        }
        // Appending at the end keeps the list in order of addition, and the later loops and
        // EffectShowStr rely on that order.
        if (info != null)
            bindData.effect.add(info);
    }

    /**
     * Builds one array with the jsonElements first and old after them. With the single attack
     * element that every call here passes, the copy length becomes old.length, so for example old
     * = [a, b] gives [attack, a, b].
     */
    private static JsonElement[] GetNewArgs(JsonElement[] old, JsonElement... jsonElements) {
        JsonElement[] elements = new JsonElement[old.length + jsonElements.length];
        System.arraycopy(jsonElements, 0, elements, 0, jsonElements.length);
        System.arraycopy(old, 0, elements, jsonElements.length, jsonElements.length + old.length - 1);
        return elements;
    }

    /**
     * Finds the first entry whose id matches, reverses the attribute change for the names listed,
     * removes that entry and stops. Later entries with the same id stay, and an id that is not
     * found leaves data unchanged.
     */
    public static void Remove(Long id, AttackData data) {
        for (int i = 0; i < data.effect.size(); i++) {
            if (!EffectCan(data, i)) {
                break;
            }
            EffectInfo info = data.effect.get(i);
            if (info.getId().equals(id)) {
                switch (info.name()) {
                    case "破防I":
                        // The 破防 tiers add their amount back to the current 物防: 0.05, 0.1 or 0.4,
                        // depending on the tier.
                        AttrsUnit.SetAttackAttrsValue("物防", data, AttrsUnit.AttackAttrsValueType.Now, "0.05", Unit.ComFlag.Add);
                        break;
                    case "破防II":
                        AttrsUnit.SetAttackAttrsValue("物防", data, AttrsUnit.AttackAttrsValueType.Now, "0.1", Unit.ComFlag.Add);
                        break;
                    case "破防III":
                        AttrsUnit.SetAttackAttrsValue("物防", data, AttrsUnit.AttackAttrsValueType.Now, "0.4", Unit.ComFlag.Add);
                        break;
                    case "物攻I":
                        // 物攻I subtracts 0.1 from the current 物攻, the opposite direction from the
                        // 破防 cases.
                        AttrsUnit.SetAttackAttrsValue("物攻", data, AttrsUnit.AttackAttrsValueType.Now, "0.1", Unit.ComFlag.Sub);
                        break;
                    case "狂化I":
                        // The amount is 20 percent of the source 攻速, turned into a string by
                        // concatenation. For example, a source of 10 gives 2.0 and is passed as
                        // "2.0".
                        AttrsUnit.SetAttackAttrsValue("攻速", data, AttrsUnit.AttackAttrsValueType.Now, data.speed.getSource() * 0.2 + "", Unit.ComFlag.Sub);
                        break;
                }
                // The loop breaks right after this removal, so the shifted indices never matter
                // here.
                data.effect.remove(info);
                break;
            }
        }
    }

    /**
     * Returns false as soon as any 网I, 晕眩I or 麻痹I is attached. An empty list returns true.
     */
    public static boolean CanMove(AttackData data) {
        for (int i = 0; i < data.effect.size(); i++) {
            if (!EffectCan(data, i)) {
                break;
            }
            EffectInfo info = data.effect.get(i);
            if (info != null) {
                switch (info.name()) {
                    case "网I":
                    case "晕眩I":
                    case "麻痹I":
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Only 晕眩I blocks attacking, so 网I and 麻痹I stop movement but not attacks.
     */
    public static boolean CanAttack(AttackData data) {
        for (int i = 0; i < data.effect.size(); i++) {
            if (!EffectCan(data, i)) {
                break;
            }
            EffectInfo info = data.effect.get(i);
            if (info != null) {
                switch (info.name()) {
                    case "晕眩I":
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true only when data and its effect list are non-null and i is below the current
     * size. The loops use it to stop once the list has shrunk under them.
     */
    public static boolean EffectCan(AttackData data, int i) {
        if (data == null)
            return false;
        if (data.effect == null)
            return false;
        if (i >= data.effect.size())
            return false;
        return true;
    }

    /**
     * Visits the entries in list order and passes each to the listener's onFor.
     */
    public static void ForEffect(AttackData data, EffectListener.ForEffectListener listener) {
        for (int i = 0; i < data.effect.size(); i++) {
            if (!EffectCan(data, i)) {
                break;
            }
            EffectInfo info = data.effect.get(i);
            listener.onFor(info);
        }
    }

    /**
     * Maps each attached effect to a one-character label and returns [label, color] pairs in order
     * of first appearance. Tiers of the same family share a label, so 毒I together with 毒II yields
     * one 毒 entry. Names not listed get an empty label and are skipped.
     */
    public static List<String[]> EffectShowStr(AttackData attackData) {
        List<String[]> effects = new ArrayList<>();
        ForEffect(attackData, effectInfo -> {
            String str = "";
            switch (effectInfo.name()) {
                case "物防III":
                case "物防I":
                case "物防II":
                    str = "防";
                    break;
                case "破防III":
                case "破防I":
                case "破防II":
                case "破防IV":
                    str = "破";
                    break;
                case "毒I":
                case "毒II":
                    str = "毒";
                    break;
                case "网I":
                    str = "网";
                    break;
                case "吸血I":
                case "吸血II":
                    str = "吸";
                    break;
                case "回血I":
                case "回血II":
                    str = "血";
                    break;
                case "护盾I":
                    str = "护";
                    break;
                case "晕眩I":
                    str = "晕";
                    break;
                case "暴走I":
                    str = "暴";
                    break;
                case "残杀I":
                    str = "残";
                    break;
                case "燃烧I":
                    str = "燃";
                    break;
                case "狂化I":
                    str = "狂";
                    break;
                case "物攻I":
                    str = "攻";
                    break;
                case "腐蚀I":
                    str = "腐";
                    break;
                case "防御I":
                case "防御II":
                case "防御III":
                    str = "御";
                    break;
                case "麻痹I":
                    str = "麻";
                    break;
            }
            if (!str.equals("")) {
                boolean have = false;
                // A label is added only once, so duplicates and different tiers do not repeat in
                // the result.
                for (String[] strs : effects) {
                    if (strs[0].equals(str)) {
                        have = true;
                        break;
                    }
                }
                if (!have) {
                    // The color is looked up from the label itself, not from the full effect name.
                    String c = AttrsUnit.GetAttrsColor(str);
                    effects.add(new String[]{str, c});
                }
            }
        });
        return effects;
    }


    /**
     * Returns two lists of effect names: the effects replaced by the given one,
     * and the effects that block it (or are refreshed when identical).
     */
    private static List<String[]> getPriority(Long id) {
        // Builds the pair [replaced, blocking] for the effect's name by splitting on the
        // full-width comma "，". For example, "物防I，物防II" becomes {物防I, 物防II}. A name with no case
        // keeps two empty arrays, so it neither replaces nor is blocked by anything.
        List<String[]> strings = new ArrayList<>();
        String[] replaced = new String[0];
        String[] blocking = new String[0];
        Effect effect = MyApp.daoSession.getEffectDao().load(id);
        switch (effect.getName()) {
            case "物防III":
                replaced = "物防I，物防II".split("，");
                blocking = "物防III".split("，");
                break;
            case "破防III":
                replaced = "破防II".split("，");
                blocking = "破防III".split("，");
                break;
            case "毒I":
                replaced = "".split("，");
                blocking = "毒I，腐蚀I".split("，");
                break;
            case "网I":
                replaced = "".split("，");
                blocking = "网I".split("，");
                break;
            case "吸血I":
                replaced = "".split("，");
                blocking = "吸血I，吸血II".split("，");
                break;
            case "回血I":
                replaced = "".split("，");
                blocking = "回血I，回血II".split("，");
                break;
            case "护盾I":
                replaced = "".split("，");
                blocking = "护盾I".split("，");
                break;
            case "晕眩I":
                replaced = "".split("，");
                blocking = "晕眩I".split("，");
                break;
            case "暴走I":
                replaced = "".split("，");
                blocking = "暴走I".split("，");
                break;
            case "毒II":
                replaced = "毒I".split("，");
                blocking = "毒II，腐蚀I".split("，");
                break;
            case "残杀I":
                replaced = "".split("，");
                blocking = "残杀I".split("，");
                break;
            case "燃烧I":
                replaced = "".split("，");
                blocking = "燃烧I".split("，");
                break;
            case "狂化I":
                replaced = "".split("，");
                blocking = "狂化I".split("，");
                break;
            case "物攻I":
                replaced = "".split("，");
                blocking = "物攻I".split("，");
                break;
            case "物防I":
                replaced = "".split("，");
                blocking = "物防I，物防II，物防III".split("，");
                break;
            case "破防I":
                replaced = "".split("，");
                blocking = "破防I".split("，");
                break;
            case "腐蚀I":
                replaced = "毒I，毒II".split("，");
                blocking = "腐蚀I".split("，");
                break;
            case "防御I":
                replaced = "".split("，");
                blocking = "防御I，防御II，防御III".split("，");
                break;
            case "麻痹I":
                replaced = "".split("，");
                blocking = "麻痹I".split("，");
                break;
            case "吸血II":
                replaced = "吸血I".split("，");
                blocking = "吸血II".split("，");
                break;
            case "回血II":
                replaced = "回血I".split("，");
                blocking = "回血II".split("，");
                break;
            case "物防II":
                replaced = "物防I".split("，");
                blocking = "物防II，物防III".split("，");
                break;
            case "破防II":
                replaced = "".split("，");
                blocking = "破防II，破防III".split("，");
                break;
            case "破防IV":
                replaced = "".split("，");
                blocking = "破防IV".split("，");
                break;
            case "防御II":
                replaced = "防御I".split("，");
                blocking = "防御II，防御III".split("，");
                break;
            case "防御III":
                replaced = "防御I，防御II".split("，");
                blocking = "防御III".split("，");
                break;

        }
        // The order matters because Add reads replaced at index 0 and blocking at index 1.
        strings.add(replaced);
        strings.add(blocking);
        return strings;
    }

    /**
     * Linear search that returns the first index whose element equals str, or -1. equals is called
     * on the array element, so elements must be non-null.
     */
    private static int isIn(String[] es, String str) {
        for (int i = 0; i < es.length; i++) {
            if (es[i].equals(str))
                return i;
        }
        return -1;
    }

    /**
     * Passes atkData to update on each entry in list order, so per-tick behavior lives in
     * EffectInfo. The loop stops early through EffectCan if the list becomes shorter than the
     * current index.
     */
    public static void Update(AttackData atkData) {
        for (int i = 0; i < atkData.effect.size(); i++) {
            if (!EffectCan(atkData, i)) {
                break;
            }
            EffectInfo info = atkData.effect.get(i);
            info.update(atkData);
        }
    }


}
