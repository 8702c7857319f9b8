/*
 * Lists the body kinds Alter switches on when building a dialog.
 */
package com.example.bodymnq.alter;

public class AlterUnit {

    public enum Model{
        Text,Input,AdGold,AdPack,AdGather,AdSpeed,
        Privacy,ByteSDK,AdDivination,AdShopGoods,AdShopEquip,
        Number,AdMapJoin
    }

}
