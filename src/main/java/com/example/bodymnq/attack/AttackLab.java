/*
 * A grid-cell View that draws one combatant and runs its battle behaviour. It shows the name,
 * health and magic bars, and either active effect labels or, for a dead player, a revive
 * countdown. Behaviour runs as a single Timer per view: findTask, moveTask and attackTask each
 * call initTask to replace the timer before scheduling, and they hand control to each other by
 * starting the next task. attackData.model records the current state. The view is placed in the
 * RelativeLayout grid by setLayout. Damage arrives through getHurt, and floating tips are counted
 * by tips, which the onEnd callback lowers.
 */
package com.example.bodymnq.attack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.effect.EffectUnit;
import com.example.bodymnq.player.PlayerUnit;
import com.example.bodymnq.view.MonsterInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AttackLab extends View implements AttackListener.TipListener {
    private AttackData attackData;
    /**
     * Key of the current target; the target is found again on each tick through
     * AttackUnit.GetAttackData(target). clearTarget sets it to -1.
     */
    private long target;
    private RelativeLayout layout;
    private Paint paint;
    private Rect health;
    private Rect magic;
    private float textSize;
    private float space;
    private float strokeWidth;
    private float cellWidth, cellHeight;
    private float lineH;
    private int reviveTime;
    private Thread reviveThread;
    /**
     * attackTime is set in init and again on every attack tick of a player.
     */
    public long attackTime,deathTime;
    /**
     * Radius of the square ring that findTask checks. It grows by one on each empty scan and goes
     * back to 1 once the ring reaches past all four map edges.
     */
    private int find;//自动寻敌搜索范围
    /**
     * Number of floating tips now on screen; showTip adds none once it is above 5.
     */
    private int tips;

    private Timer timer;

    /**
     * Only this constructor runs init. With the XML constructors, paint, layout and attackData
     * stay null.
     */
    public AttackLab(Context context, RelativeLayout layout, AttackData attackData) {
        super(context);
        this.attackData=attackData;
        init(layout);
    }

    public AttackLab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttackLab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout must already be measured, because cell size is its size divided by the grid
     * (layout 1000 px wide, X = 10 gives cellWidth 100). The view stays GONE until setLayout first
     * places it.
     */
    private void init(RelativeLayout layout) {
        textSize = 30;
        space = 6;
        lineH = 20;
        strokeWidth = 5;
        cellWidth = layout.getWidth() / (float) AttackUnit.X;
        cellHeight = layout.getHeight() / (float) AttackUnit.Y;
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setDither(true);
        paint.setAntiAlias(true);
        timer=new Timer();
        attackData.model= AttackUnit.AttackModel.FIND;
        setVisibility(GONE);
        this.layout = layout;
        reviveTime=AttackUnit.Revive;
        attackTime=System.currentTimeMillis();
        tips=0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always sizes itself to one grid cell and ignores the parent's measure specs.
        setMeasuredDimension((int) cellWidth, (int) cellHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
        // A dead player gets the dark revive overlay in place of the effect labels.
        if ((attackData.role == AttackUnit.Role.PLAYER && attackData.model==AttackUnit.AttackModel.DEATH)){
            drawDeath(canvas);
        }
        else {
            drawEffect(canvas);
        }
    }

    private void drawContent(Canvas canvas) {
        paint.setTextSize(textSize);
        // Ratios are capped at 1 so a value above its maximum cannot draw past the bar.
        float healthRatio = (float) Math.min(1, attackData.health.getNow()/attackData.health.getMax());
        float magicRatio= (float) Math.min(1, attackData.magic.getNow()/attackData.magic.getMax());
        //绘制名字
        if (attackData.role==AttackUnit.Role.PLAYER)paint.setColor(Color.WHITE);else {
            // Monsters are coloured by their strength index, and bosses use the last colour in the
            // table.
            paint.setColor(Color.parseColor(AttrsUnit.MonsterStrengthColor[attackData.isBoss?AttrsUnit.MonsterStrengthColor.length-1:attackData.strength]));
        }
        // Centred horizontally; the baseline sits one text height plus the spacing below the top.
        float x=(getWidth()-paint.measureText(attackData.name))/2;
        float y=space+textSize;
        canvas.drawText(attackData.name,x,y, paint);
        //血量
        paint.setColor(AttrsUnit.GetAttrsColorInt("气血"));
        y+=space;
        canvas.drawRect(0, y, healthRatio * getWidth(), y + lineH, paint);
        // health and magic hold the full extent of each bar, not the filled part.
        health =new Rect(0, (int) y, getWidth(), (int) (y+lineH));
        //魔力
        y+=lineH;
        paint.setColor(AttrsUnit.GetAttrsColorInt("魔力"));
        canvas.drawRect(0, y, magicRatio * getWidth(), y + lineH, paint);
        magic=new Rect(0, (int) y, getWidth(), (int) (y+lineH));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // The border is inset by half the stroke so the whole stroke stays inside the view.
        canvas.drawRect(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawDeath(Canvas canvas){
        if (attackData.role != AttackUnit.Role.PLAYER&&attackData.model!=AttackUnit.AttackModel.DEATH)return;
        paint.setColor(Color.BLACK);
        paint.setAlpha(200);
        canvas.drawRect(0,0,getWidth(),getHeight(), paint);
        paint.setColor(Color.WHITE);
        String str=reviveTime+"";
        canvas.drawText(str,(getWidth()-paint.measureText(str))/2,(getHeight()+textSize)/2, paint);

    }

    /**
     * Lays out effect labels left to right, starting below the magic bar. It wraps to a new
     * half-size line when the next label would cross the right edge, and stops once a line falls
     * below the bottom. With textSize 30, lineH 20 and space 6, the first baseline is 30+40+15+15
     * = 100.
     */
    private void drawEffect(Canvas canvas){
        List<String[]> effects=EffectUnit.EffectShowStr(attackData);
        if (effects.size()==0)return;
        paint.setTextSize(textSize/2);
        float x=strokeWidth;
        float y=textSize+2*lineH+space*2.5F+textSize/2;
        for (String[] effect:effects) {
            // Each entry is a pair of label text and colour string.
            String s=effect[0]; int color=Color.parseColor(effect[1]);
            paint.setColor(color);
            if (x+paint.measureText(s)>getWidth()-strokeWidth){
                y+=textSize/2;
                if (y>getHeight()-strokeWidth){
                    break;
                }
                x=strokeWidth;
            }
            canvas.drawText(s, x, y, paint);
            x+=paint.measureText(s);
        }
    }

    /**
     * Cancels and drops the current timer so that only one behaviour schedule runs. It then
     * returns false for a dead non-player, and callers skip scheduling in that case. Otherwise it
     * creates a fresh daemon Timer.
     */
    private boolean initTask(){
        if(timer!=null){
            timer.cancel();
            if(timer!=null)
            {timer.purge();timer=null;}
        }
        if (attackData.role != AttackUnit.Role.PLAYER&&attackData.model==AttackUnit.AttackModel.DEATH){
            return false;
        }
        while (true){
            if (timer == null) {
                break;
            }
        }
        timer = new Timer(true);
        return true;
    }

    /**
     * On an exception it waits one second and tries once more; a second failure propagates to the
     * caller.
     */
    public void tryFindTask(){
        try {
            findTask();
        }catch (Exception e){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            findTask();
        }
    }

    /**
     * Every 10 ms it checks the ring of cells at distance find around the combatant, collects
     * those holding an attackable occupant, and either picks one as the target or widens the ring.
     */
    public void findTask(){
        if(!initTask())return;
        find=1;
        attackData.model= AttackUnit.AttackModel.FIND;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!EffectUnit.CanMove(attackData))return;
                List<Point> pointList = new ArrayList<>();
                for (int x = -find; x <= find; x++) {
                    for (int y = -find; y <= find; y++) {
                        if (x == 0 && y == 0) continue;
                        Point point;
                        // Inner columns (|x| < find) snap y to the top or bottom edge, and the two
                        // outer columns check every cell. A cell can therefore be listed more than
                        // once: with find = 2 and x = 0, both y = -2 and y = -1 map to p.y - 2.
                        if (Math.abs(x) < find) {
                            point = new Point(attackData.p.x + x, attackData.p.y + (y > 0 ? find : -find));
                        } else {
                            point = new Point(attackData.p.x + x, attackData.p.y + y);
                        }
                        AttackData ad=getAttackData(point.x,point.y);
                        if (ad!=null&&AttackUnit.AttackTarget(attackData,ad)){
                            pointList.add(point);//范围内可攻击的点
                        }
                    }
                }

                if (pointList.size()==0){//范围最小边界和最大边界
                    // Resets only when the next ring would pass all four borders. For example,
                    // with X = 10 and p.x = 5, the left edge needs search > 5 and the right edge
                    // needs search >= 5.
                    int search=find+1;//范围内找不到敌人则扩大范围
                    if ((attackData.p.x - search < 0)
                            && (attackData.p.x + search >= AttackUnit.X) && (attackData.p.y - search < 0) && (attackData.p.y + search >= AttackUnit.Y)) find=1; else find++;
                    return;
                }
                // One candidate is picked at random and its key becomes the target. If a remote
                // skill reaches it, the combatant starts a skill attack; otherwise it starts
                // moving.
                Point point=pointList.get(new Random().nextInt(pointList.size()));
                AttackData ad=getAttackData(point.x,point.y);
                if (ad==null)return;
                target=getAttackData(point.x, point.y).key; setDirection(getAttackData(point.x, point.y));
                if (attackData.skill.GetRemoteAttackSkill(attackData,ad)!=null){
                    tryAttackTask(true);
                }
                else {
                    moveTask();
                }
            }
        },0,10);
    }


    /**
     * Retries every second, recursively, until moveTask starts without throwing.
     */
    public void tryMoveTask(){
        try {
            moveTask();
        }catch (Exception e){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            tryMoveTask();
        }
    }

    /**
     * Once per second it takes at most one step toward the target and leaves movement as soon as a
     * ranged skill or an adjacent enemy becomes available.
     */
    public void moveTask(){
        if (!initTask())return;
        attackData.model= AttackUnit.AttackModel.MOVE;
        attackData.movePath.clear();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!EffectUnit.CanMove(attackData)){
                    tryFindTask();
                    return;
                }
                // A target that is no longer registered sends the combatant back to searching.
                AttackData target_ad=AttackUnit.GetAttackData(target);
                if(target_ad==null) {
                    tryFindTask();
                    return;
                }
                if (attackData.skill.GetRemoteAttackSkill(attackData,target_ad)!=null){//检测远程技能
                    tryAttackTask(true);
                    return;
                }
                setDirection(target_ad);
                // The path directions are offsets from the current cell. They are turned into
                // absolute cells inside the map, and any attackable occupant found there replaces
                // the target and starts a normal attack.
                Point[] movePath = Attack.GetMovePathDirection(attackData.p, target_ad.p);//获取移动路径
                //对移动路径进行判定
                List<Point> ways= new ArrayList<>();
                for (Point to : movePath) {
                    int x = to.x + attackData.p.x;
                    int y = to.y + attackData.p.y;
                    if (AttackUnit.IsInMap(x,y))ways.add(new Point(x, y));
                }
                for (Point point:ways){
                    AttackData ad=AttackUnit.GetAttackData(point.x,point.y);
                    if (ad==null)continue;
                    if (AttackUnit.AttackTarget(attackData,ad)){
                        target=ad.key;
                        tryAttackTask(false);//在移动路径上找到可攻击对象，则改为攻击状态
                        return;
                    }
                }

                // A dead target sets WAIT and cancels the timer, but the rest of this tick still
                // runs.
                if (target_ad.model==AttackUnit.AttackModel.DEATH){
                    attackData.model= AttackUnit.AttackModel.WAIT;
                    if (timer!=null)timer.cancel();
                }

                // The cached path is rebuilt when its last point is no longer the target's current
                // cell, that is, when the target has moved.
                if (attackData.movePath.size()>0&& !attackData.movePath.get(attackData.movePath.size()-1).equals(target_ad.p)){//路径非空且最短路径不等于目标点
                    attackData.movePath=Attack.GetMovePath(attackData.p,target_ad.p);//重置路径
                }
                Iterator<Point> iterator=attackData.movePath.iterator();
                if (iterator.hasNext()){//路径非空
                    // The combatant steps only into an empty cell and then drops that step from
                    // the path. A blocked path is cleared, and the path is rebuilt further down in
                    // the same tick.
                    Point nextPoint=iterator.next();//前进一步
                    if (AttackUnit.GetAttackData(nextPoint)==null){
                        attackData.p=nextPoint;
                        setLayout();
                        attackData.movePath.remove(0);
                        return;
                    }
                    else attackData.movePath.clear();//被阻挡则重置路径
                }
                if (target_ad.model==AttackUnit.AttackModel.DEATH){//路径为空且攻击目标死亡转为findTask
                    tryFindTask();
                    return;
                }
                //其他情况重置路径，继续移动
                attackData.movePath=Attack.GetMovePath(attackData.p,target_ad.p);
            }
        },0,1000);
    }



    /**
     * The retry always uses a normal attack, whatever isSkill was.
     */
    private void tryAttackTask(boolean isSkill) {
        try {
            attackTask(isSkill);
        }catch (Exception e){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            attackTask(false);
        }
    }

    /**
     * The period is speed.getNow() in milliseconds, read once when the task is scheduled, so a
     * later speed change applies only to the next attackTask. setLayout runs first so the view is
     * positioned.
     */
    private void attackTask(boolean isSkill){
        if (!initTask())return;
        setLayout();
        attackData.model= AttackUnit.AttackModel.ATTACK;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A dead player stops its own attack timer and clears the reference.
                if (attackData.role==AttackUnit.Role.PLAYER){
                    attackTime=System.currentTimeMillis();
                    if (attackData.model==AttackUnit.AttackModel.DEATH){
                        timer.cancel();timer=null;
                        return;
                    }
                }
                // When an effect blocks attacking, the tick is skipped but the timer keeps
                // running.
                if (!EffectUnit.CanAttack(attackData))return;
                //攻击
                if (!isSkill){//普通攻击
                    normalAttack();
                }
                else {//技能攻击
                    skillAttack();
                }
            }
        },0,(long) attackData.speed.getNow());
    }

    /**
     * Scans every grid cell for the occupant whose key matches target and stops at the first
     * match. If the match is missing or can no longer be attacked, the combatant goes back to
     * searching.
     */
    private void normalAttack(){
        AttackData target_ad=null;
        search:
        {
            for (int x=0;x<AttackUnit.X;x++)//遍历对象
                for (int y=0;y<AttackUnit.Y;y++){
                    AttackData ad= getAttackData(x,y);
                    if (ad==null)continue;
                    if (ad.key==target){
                        target_ad=ad;
                        break search;
                    }
                }
        }
        if (target_ad==null){//没有攻击目标
            tryFindTask();
            return;
        }
        if (AttackUnit.AttackTarget(attackData,target_ad)){
            setDirection(target_ad);
            Attack.Attack(attackData);
        }
        else {//改变攻击目标
            tryFindTask();
        }
    }

    /**
     * Casts the first ranged skill that reaches the target. If none is in range, it switches to
     * moving.
     */
    private void skillAttack(){
        AttackData target_ad=AttackTarget();
        if (target_ad==null){//没有攻击目标
            tryFindTask();
            return;
        }
        Long skillID= attackData.skill.GetRemoteAttackSkill(attackData, target_ad);
        if (skillID==null){
            tryMoveTask();
            //超出技能范围时改为移动
            return;
        }
        Attack.Attack(attackData,skillID);
    }

    private AttackData getAttackData(int x,int y){
        return AttackUnit.GetAttackData(x,y);
    }

    /**
     * Posted to the UI thread because timer threads call it. Margins are cell size times grid
     * position, so cellWidth 100 and p.x 3 give leftMargin 300.
     */
    public void setLayout(){
        post(() -> {
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.width=layout.getWidth()/AttackUnit.X;
            layoutParams.height=layout.getHeight()/AttackUnit.Y;
            layoutParams.leftMargin=(int)(cellWidth*attackData.p.x);
            layoutParams.topMargin=(int)(cellHeight*attackData.p.y);
            AttackLab.this.setLayoutParams(layoutParams);
            if (getVisibility()==GONE)setVisibility(VISIBLE);
        });
    }


    public RelativeLayout getLayout(){return layout;}



    /**
     * Damage is ignored while the combatant is dead and attached to a lab. Death is posted through
     * MyApp.handler once health reaches 0 or below, and postInvalidate lets this be called from
     * timer threads.
     */
    public void getHurt(double damage, int color, boolean isCrit){
        if (attackData.model==AttackUnit.AttackModel.DEATH&&attackData.lab!=null)return;
        attackData.health.setNow(attackData.health.getNow()-damage);
        showTip("-" + (isCrit ? "暴击" : "") + damage, color, isCrit);
        if (attackData.health.getNow()<=0){
            MyApp.handler.post(() -> attackData.death());
        }
        postInvalidate();
    }

    /**
     * No tip is shown while the parent screen is hidden or suspended. The counter is raised inside
     * the posted block, after the limit check.
     */
    public void showTip(String text, int color, boolean isCrit){
        if (((ConstraintLayout)(layout.getParent())).getVisibility()!=VISIBLE
                ||tips>5
                ||MyApp.isSuspend)
        {return;}
        post(() -> {
            AttackTip tip = new AttackTip(getContext(), AttackLab.this, isCrit);
            layout.addView(tip);
            tips++;
            tip.setData(AttackLab.this, AttrsUnit.GetNumberShow(text), color);
        });
    }

    public long getTarget(){
        return target;
    }

    public void clearTarget(){
        target=-1;
    }

    public void setAd(AttackData attackData){
        this.attackData=attackData;
        postInvalidate();
    }

    private void setDirection(AttackData target){
        if (target==null)return;
        attackData.direction= AttackUnit.GetDirection(attackData.p,target.p);
    }

    /**
     * Stops behaviour ticks; the timer reference stays, and initTask cancels and replaces it
     * later.
     */
    public void death(){
        if (timer!=null)timer.cancel();
    }

    public AttackData AttackTarget(){
        return AttackUnit.GetAttackData(target);
    }

    /**
     * Only one countdown thread runs at a time. Starting from Revive = 5, it shows 4, 3, 2, 1, 0,
     * one per second, then resets the counter, revives the player and resumes searching.
     */
    public void startRevive() {
        if (reviveThread != null && reviveThread.isAlive()) return;
        reviveThread = new Thread(() -> {
            reviveTime = AttackUnit.Revive;
            do {
                reviveTime--;
                postInvalidate();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (reviveTime > 0);
            reviveTime = AttackUnit.Revive;
            PlayerUnit.Revive();
            tryFindTask();
        });
        reviveThread.setDaemon(true);
        reviveThread.start();
    }

    public AttackData getAd(){
        return attackData;
    }

    /**
     * Nulls the timer as well, so the next initTask has nothing to cancel.
     */
    public void Wait(){
        attackData.model= AttackUnit.AttackModel.WAIT;
        if(timer!=null)
        {timer.cancel();timer=null;}
    }

    @Override
    public void onEnd() {
        tips--;
    }

    /**
     * Manhattan distance in cells: from (1,2) to (4,0) it is 3 + 2 = 5.
     */
    private int comRange(AttackData ad){
        return Math.abs(ad.p.x-attackData.p.x)+Math.abs(ad.p.y-attackData.p.y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                // Lifting a finger on a monster opens its info dialog. Returning true for every
                // event keeps the gesture, so ACTION_UP is delivered.
                if (attackData.role==AttackUnit.Role.MONSTER)new MonsterInfo(getContext(),attackData).show();
                break;
        }
        return true;
    }
}
