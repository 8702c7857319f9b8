/*
 * Builds one database session that owns a data access object for each of twenty-three entity
 * types. The constructor takes each entity's shared DaoConfig from the supplied map and copies it.
 * It gives the copy an identity scope of the requested type, builds the matching DAO on that copy
 * with this session as owner, and registers the DAO under its entity class. The copies stay in
 * fields so that clear() can later empty every identity scope at once. The getters hand out the
 * same DAO instances for the whole life of the session.
 */
package com.example.bodymnq.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends greenDAO's AbstractDaoSession, whose registerDao mapping lets entity-generic calls on
 * this session, such as insert or load, find the right DAO from the entity's class.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the configs, assigned once in the constructor. They are kept
     * as fields because each DAO is built on one of them and clear() must reach each one's
     * identity scope.
     */
    private final DaoConfig appDaoConfig;
    private final DaoConfig appaDaoConfig;
    private final DaoConfig attrsColorDaoConfig;
    private final DaoConfig attrsConvertDaoConfig;
    private final DaoConfig bodyDataDaoConfig;
    private final DaoConfig effectDaoConfig;
    private final DaoConfig environmentDaoConfig;
    private final DaoConfig equipmentDaoConfig;
    private final DaoConfig goodsDaoConfig;
    private final DaoConfig levelDaoConfig;
    private final DaoConfig mapInfoDaoConfig;
    private final DaoConfig missionDaoConfig;
    private final DaoConfig monsterDaoConfig;
    private final DaoConfig planeAtDaoConfig;
    private final DaoConfig playerDataDaoConfig;
    private final DaoConfig shopDaoConfig;
    private final DaoConfig signDaoConfig;
    private final DaoConfig skillDaoConfig;
    private final DaoConfig slotDaoConfig;
    private final DaoConfig suitDaoConfig;
    private final DaoConfig synthesisDaoConfig;
    private final DaoConfig textDaoConfig;
    private final DaoConfig vendingMachineDaoConfig;

    /**
     * Each DAO is created once in the constructor and never replaced, so every call to its getter
     * returns the same instance for this session.
     */
    private final AppDao appDao;
    private final AppaDao appaDao;
    private final AttrsColorDao attrsColorDao;
    private final AttrsConvertDao attrsConvertDao;
    private final BodyDataDao bodyDataDao;
    private final EffectDao effectDao;
    private final EnvironmentDao environmentDao;
    private final EquipmentDao equipmentDao;
    private final GoodsDao goodsDao;
    private final LevelDao levelDao;
    private final MapInfoDao mapInfoDao;
    private final MissionDao missionDao;
    private final MonsterDao monsterDao;
    private final PlaneAtDao planeAtDao;
    private final PlayerDataDao playerDataDao;
    private final ShopDao shopDao;
    private final SignDao signDao;
    private final SkillDao skillDao;
    private final SlotDao slotDao;
    private final SuitDao suitDao;
    private final SynthesisDao synthesisDao;
    private final TextDao textDao;
    private final VendingMachineDao vendingMachineDao;

    /**
     * daoConfigMap must hold an entry for each of the twenty-three DAO classes. For a missing
     * class Map.get returns null in standard maps, and the chained clone() then throws a
     * NullPointerException before any DAO exists. The single type argument decides caching for
     * every entity alike.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps the Database handle. Java requires this call before any of the
        // final fields below are assigned.
        super(db);

        // Cloning gives this session its own config, so initIdentityScope sets the scope on the
        // copy rather than on the map's entry, which other sessions built from the same map also
        // read. With IdentityScopeType.None no cache is created. With Session, repeated loads of
        // the same key inside this session return the same object.
        appDaoConfig = daoConfigMap.get(AppDao.class).clone();
        appDaoConfig.initIdentityScope(type);

        appaDaoConfig = daoConfigMap.get(AppaDao.class).clone();
        appaDaoConfig.initIdentityScope(type);

        attrsColorDaoConfig = daoConfigMap.get(AttrsColorDao.class).clone();
        attrsColorDaoConfig.initIdentityScope(type);

        attrsConvertDaoConfig = daoConfigMap.get(AttrsConvertDao.class).clone();
        attrsConvertDaoConfig.initIdentityScope(type);

        bodyDataDaoConfig = daoConfigMap.get(BodyDataDao.class).clone();
        bodyDataDaoConfig.initIdentityScope(type);

        effectDaoConfig = daoConfigMap.get(EffectDao.class).clone();
        effectDaoConfig.initIdentityScope(type);

        environmentDaoConfig = daoConfigMap.get(EnvironmentDao.class).clone();
        environmentDaoConfig.initIdentityScope(type);

        equipmentDaoConfig = daoConfigMap.get(EquipmentDao.class).clone();
        equipmentDaoConfig.initIdentityScope(type);

        goodsDaoConfig = daoConfigMap.get(GoodsDao.class).clone();
        goodsDaoConfig.initIdentityScope(type);

        levelDaoConfig = daoConfigMap.get(LevelDao.class).clone();
        levelDaoConfig.initIdentityScope(type);

        mapInfoDaoConfig = daoConfigMap.get(MapInfoDao.class).clone();
        mapInfoDaoConfig.initIdentityScope(type);

        missionDaoConfig = daoConfigMap.get(MissionDao.class).clone();
        missionDaoConfig.initIdentityScope(type);

        monsterDaoConfig = daoConfigMap.get(MonsterDao.class).clone();
        monsterDaoConfig.initIdentityScope(type);

        planeAtDaoConfig = daoConfigMap.get(PlaneAtDao.class).clone();
        planeAtDaoConfig.initIdentityScope(type);

        playerDataDaoConfig = daoConfigMap.get(PlayerDataDao.class).clone();
        playerDataDaoConfig.initIdentityScope(type);

        shopDaoConfig = daoConfigMap.get(ShopDao.class).clone();
        shopDaoConfig.initIdentityScope(type);

        signDaoConfig = daoConfigMap.get(SignDao.class).clone();
        signDaoConfig.initIdentityScope(type);

        skillDaoConfig = daoConfigMap.get(SkillDao.class).clone();
        skillDaoConfig.initIdentityScope(type);

        slotDaoConfig = daoConfigMap.get(SlotDao.class).clone();
        slotDaoConfig.initIdentityScope(type);

        suitDaoConfig = daoConfigMap.get(SuitDao.class).clone();
        suitDaoConfig.initIdentityScope(type);

        synthesisDaoConfig = daoConfigMap.get(SynthesisDao.class).clone();
        synthesisDaoConfig.initIdentityScope(type);

        textDaoConfig = daoConfigMap.get(TextDao.class).clone();
        textDaoConfig.initIdentityScope(type);

        vendingMachineDaoConfig = daoConfigMap.get(VendingMachineDao.class).clone();
        vendingMachineDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, because each DAO reads
        // its scope from the config it is given. Passing this ties each DAO to this session.
        appDao = new AppDao(appDaoConfig, this);
        appaDao = new AppaDao(appaDaoConfig, this);
        attrsColorDao = new AttrsColorDao(attrsColorDaoConfig, this);
        attrsConvertDao = new AttrsConvertDao(attrsConvertDaoConfig, this);
        bodyDataDao = new BodyDataDao(bodyDataDaoConfig, this);
        effectDao = new EffectDao(effectDaoConfig, this);
        environmentDao = new EnvironmentDao(environmentDaoConfig, this);
        equipmentDao = new EquipmentDao(equipmentDaoConfig, this);
        goodsDao = new GoodsDao(goodsDaoConfig, this);
        levelDao = new LevelDao(levelDaoConfig, this);
        mapInfoDao = new MapInfoDao(mapInfoDaoConfig, this);
        missionDao = new MissionDao(missionDaoConfig, this);
        monsterDao = new MonsterDao(monsterDaoConfig, this);
        planeAtDao = new PlaneAtDao(planeAtDaoConfig, this);
        playerDataDao = new PlayerDataDao(playerDataDaoConfig, this);
        shopDao = new ShopDao(shopDaoConfig, this);
        signDao = new SignDao(signDaoConfig, this);
        skillDao = new SkillDao(skillDaoConfig, this);
        slotDao = new SlotDao(slotDaoConfig, this);
        suitDao = new SuitDao(suitDaoConfig, this);
        synthesisDao = new SynthesisDao(synthesisDaoConfig, this);
        textDao = new TextDao(textDaoConfig, this);
        vendingMachineDao = new VendingMachineDao(vendingMachineDaoConfig, this);

        // Registration maps each entity class to its DAO in the base class. Without it,
        // session-level calls such as insert(entity) or load(Class, key) cannot find a DAO for
        // that class. Each entity class here pairs with the DAO of the same name.
        registerDao(App.class, appDao);
        registerDao(Appa.class, appaDao);
        registerDao(AttrsColor.class, attrsColorDao);
        registerDao(AttrsConvert.class, attrsConvertDao);
        registerDao(BodyData.class, bodyDataDao);
        registerDao(Effect.class, effectDao);
        registerDao(Environment.class, environmentDao);
        registerDao(Equipment.class, equipmentDao);
        registerDao(Goods.class, goodsDao);
        registerDao(Level.class, levelDao);
        registerDao(MapInfo.class, mapInfoDao);
        registerDao(Mission.class, missionDao);
        registerDao(Monster.class, monsterDao);
        registerDao(PlaneAt.class, planeAtDao);
        registerDao(PlayerData.class, playerDataDao);
        registerDao(Shop.class, shopDao);
        registerDao(Sign.class, signDao);
        registerDao(Skill.class, skillDao);
        registerDao(Slot.class, slotDao);
        registerDao(Suit.class, suitDao);
        registerDao(Synthesis.class, synthesisDao);
        registerDao(Text.class, textDao);
        registerDao(VendingMachine.class, vendingMachineDao);
    }
    
    /**
     * Empties the identity scope of every entity, so later queries build fresh objects from the
     * database instead of returning cached ones. Objects already handed out keep their current
     * field values. For configs set up with IdentityScopeType.None there is no scope, and the call
     * does nothing for them.
     */
    public void clear() {
        appDaoConfig.clearIdentityScope();
        appaDaoConfig.clearIdentityScope();
        attrsColorDaoConfig.clearIdentityScope();
        attrsConvertDaoConfig.clearIdentityScope();
        bodyDataDaoConfig.clearIdentityScope();
        effectDaoConfig.clearIdentityScope();
        environmentDaoConfig.clearIdentityScope();
        equipmentDaoConfig.clearIdentityScope();
        goodsDaoConfig.clearIdentityScope();
        levelDaoConfig.clearIdentityScope();
        mapInfoDaoConfig.clearIdentityScope();
        missionDaoConfig.clearIdentityScope();
        monsterDaoConfig.clearIdentityScope();
        planeAtDaoConfig.clearIdentityScope();
        playerDataDaoConfig.clearIdentityScope();
        shopDaoConfig.clearIdentityScope();
        signDaoConfig.clearIdentityScope();
        skillDaoConfig.clearIdentityScope();
        slotDaoConfig.clearIdentityScope();
        suitDaoConfig.clearIdentityScope();
        synthesisDaoConfig.clearIdentityScope();
        textDaoConfig.clearIdentityScope();
        vendingMachineDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor. That DAO's identity scope is the one
     * clear() empties, so clearing changes what later queries through any of these DAOs return.
     */
    public AppDao getAppDao() {
        return appDao;
    }

    public AppaDao getAppaDao() {
        return appaDao;
    }

    public AttrsColorDao getAttrsColorDao() {
        return attrsColorDao;
    }

    public AttrsConvertDao getAttrsConvertDao() {
        return attrsConvertDao;
    }

    public BodyDataDao getBodyDataDao() {
        return bodyDataDao;
    }

    public EffectDao getEffectDao() {
        return effectDao;
    }

    public EnvironmentDao getEnvironmentDao() {
        return environmentDao;
    }

    public EquipmentDao getEquipmentDao() {
        return equipmentDao;
    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

    public LevelDao getLevelDao() {
        return levelDao;
    }

    public MapInfoDao getMapInfoDao() {
        return mapInfoDao;
    }

    public MissionDao getMissionDao() {
        return missionDao;
    }

    public MonsterDao getMonsterDao() {
        return monsterDao;
    }

    public PlaneAtDao getPlaneAtDao() {
        return planeAtDao;
    }

    public PlayerDataDao getPlayerDataDao() {
        return playerDataDao;
    }

    public ShopDao getShopDao() {
        return shopDao;
    }

    public SignDao getSignDao() {
        return signDao;
    }

    public SkillDao getSkillDao() {
        return skillDao;
    }

    public SlotDao getSlotDao() {
        return slotDao;
    }

    public SuitDao getSuitDao() {
        return suitDao;
    }

    public SynthesisDao getSynthesisDao() {
        return synthesisDao;
    }

    public TextDao getTextDao() {
        return textDao;
    }

    /**
     * Last of the getters. Adding an entity takes a config field, a clone with initIdentityScope,
     * the DAO construction, a registerDao call, a clearIdentityScope line and a getter like this
     * one. Leaving out the clear line keeps that entity's cache alive across clear().
     */
    public VendingMachineDao getVendingMachineDao() {
        return vendingMachineDao;
    }

}
