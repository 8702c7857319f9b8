/*
 * Runs the skill-use step of combat and plans grid movement toward a target. The Attack overloads
 * hand a skill ID to the unit's AttackSkill. When use is refused they retry with fresh IDs, unless
 * the call is flagged isOther. On success they credit the player's skill progress and show the
 * skill name. GetMovePath grows a path one cell at a time through MovePath, which tries the four
 * neighbours in the order GetMovePathDirection gives.
 */
package com.example.bodymnq.attack;

import android.graphics.Point;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.skill.SkillUnit;

import java.util.ArrayList;
import java.util.List;

public class Attack {
    /**
     * Uses whichever skill ID the unit's skill currently offers, with retries.
     */
    public static void Attack(AttackData attackData){
        Attack(attackData,attackData.skill.getSkillID());
    }
    public static void Attack(AttackData attackData,Long skillID){
        Attack(attackData,skillID,false);
    };
    /**
     * With isOther true a refused use is dropped at once; otherwise the calling thread blocks in
     * 100 ms steps until setUse succeeds. Each retry takes a new ID from getSkillID and passes it
     * to addFailed before trying it.
     */
    public static void Attack(AttackData attackData,Long skillID,boolean isOther){
        boolean setUse = attackData.skill.setUse(skillID,attackData);
        // Retries loop here rather than recurse, so a long run of failures does not grow the stack.
        while(!setUse && !isOther){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is only printed; the retry loop keeps going.
                e.printStackTrace();
            }
            skillID = attackData.skill.getSkillID();
            attackData.skill.addFailed(skillID);
            setUse = attackData.skill.setUse(skillID,attackData);
        }
        // Progress is credited only for player units and only after use has succeeded.
        if(attackData.role == AttackUnit.Role.PLAYER && setUse){
            PlayerAttackCom(skillID);
        }

        if(setUse){
            // Resets what addFailed recorded during the retries above.
            attackData.skill.clearFailed();
            SkillUnit.ShowSkillName(skillID,attackData);
        }
    }

    /**
     * Adds progress to the first player skill whose ID matches; if none matches, nothing changes.
     */
    private static void PlayerAttackCom(Long skillID){
        for(int i=0;i< MyApp.playerData.getSkill().size();i++){
            if(skillID.equals(MyApp.playerData.getSkill().get(i).getId())){
                MyApp.playerData.getSkill().get(i).addProgress("1");
                break;
            }
        }
    }
    /**
     * Builds a greedy path one cell at a time and never revisits a cell. The start is dropped. If
     * it gets stuck, the partial path is returned, so the last point may not be end. E.g. (0,0)
     * to (2,0) on a free row gives [(1,0),(2,0)].
     */
    public static List<Point> GetMovePath(Point start,Point end){
        List<Point> path = new ArrayList<>();
        // The start is seeded so MovePath treats it as visited; it is removed again before any
        // return.
        path.add(start);
        while(true){
            Point next = MovePath(path.get(path.size()-1),path,end);
            if(next == null){
                if(path.get(path.size()-1).equals(end)){
                    path.remove(0);
                    return path;
                }
                path.remove(0);
                return path;
            }
            // Reaching end stops the walk at once, so when end is found it is the last point.
            if(next.equals(end)) {
                path.remove(0);
                path.add(next);
                return path;
            }
            path.add(next);
        }
    }
    /**
     * Returns the first neighbour, in direction order, that is on the map, not yet on the path,
     * and either is end or holds no unit. End is accepted even when a unit stands on it. Returns
     * null when all four are rejected.
     */
    private static Point MovePath(Point from, List<Point> path, Point end){
        for(Point d:GetMovePathDirection(from,end)){
            int x = from.x + d.x;
            int y = from.y + d.y;
            if(!AttackUnit.IsInMap(x,y)){
                continue;
            }

            Point point = new Point(x,y);
            if(path.contains(point)){
                continue;
            }

            if(end.equals(point)){
                return point;
            }
            AttackData data = AttackUnit.GetAttackData(x,y);
            if(data == null){
                return point;
            }
        }
        return null;
    }
    /**
     * The vertical step toward b comes first whenever the y values differ; the horizontal step
     * toward b comes first only when they are equal. E.g. a=(0,0), b=(3,-2) gives (0,-1), (-1,0),
     * (0,1), (1,0), so (-1,0) is tried before (1,0) even though b lies at larger x.
     */
    public static Point[] GetMovePathDirection(Point a,Point b){
        if(b.y>a.y) {
            return new Point[]{
                    new Point(0, 1),
                    new Point(1, 0),
                    new Point(0, -1),
                    new Point(-1, 0)
            };
        }
        if(b.y<a.y) {
            return new Point[]{
                    new Point(0, -1),
                    new Point(-1, 0),
                    new Point(0, 1),
                    new Point(1, 0)
            };
        }
        if(b.x>a.x){
            return new Point[]{
                    new Point(1,0),
                    new Point(0,-1),
                    new Point(-1,0),
                    new Point(0,1)
            };
        }
        return new Point[]{
                new Point(-1,0),
                new Point(0,1),
                new Point(1,0),
                new Point(0,-1)
        };
    }
}
