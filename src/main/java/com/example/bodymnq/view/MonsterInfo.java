/*
 * Dialog that shows one fighter's AttackData as text: name, level, the plane label from
 * AttrsUnit.GetPlaneAtStr, then one "label:now/source" line per attribute label. The constructor
 * stores the data, and onCreate reads it once, so later changes to the data do not appear.
 */
package com.example.bodymnq.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attrs.AttrsUnit;

public class MonsterInfo extends BaseDialog {
    private TextView info;
    private AttackData data;
    /**
     * Labels passed by name to AttrsUnit.GetAttackAttrsValue; their order is the line order shown.
     */
    private static final String[] attrs={
            "物攻",
            "魔攻",
            "物防",
            "魔防",
            "气血",
            "魔力",
            "气血恢复",
            "魔力恢复",
            "暴击",
            "暴伤",
            "命中",
            "闪避",
            "技巧",
    };
    public MonsterInfo(Context context,AttackData data) {
        super(context);
        this.data=data;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monster_info);
        Unit.SetDialog(getWindow());
        dismissID(R.id.monster_info_main);
        info=findViewById(R.id.monster_info_str);
        StringBuilder builder=new StringBuilder();
        builder.append("名字:").append(data.name).append("\n")
                .append("等级:").append(data.level).append("\n")
                .append("境界:").append(AttrsUnit.GetPlaneAtStr(data.pla)).append("\n");
        // Each attribute is looked up twice, as the Now value then the Source value, and both are
        // formatted through Unit.ShowAll and GetNumberShow.
        for (String attr : attrs) {
            builder.append(attr)
                    .append(":")
                    .append(AttrsUnit.GetNumberShow(Unit.ShowAll(AttrsUnit.GetAttackAttrsValue(attr, data, AttrsUnit.AttackAttrsValueType.Now))))
                    .append("/")
                    .append(AttrsUnit.GetNumberShow(Unit.ShowAll(AttrsUnit.GetAttackAttrsValue(attr, data, AttrsUnit.AttackAttrsValueType.Source))))
                    .append("\n");
        }info.setText(builder.toString());
    }
}
