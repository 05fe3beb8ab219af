/*
 * Models one creature: its random size and AI timer, its state machine, its movement, and how a
 * hit on it is scored. The states are 0 stand, 1 walk, 2 run, 3 chase, 4 preattack, 5 attack, 6
 * hit and 7 killed; in state 12 it neither updates nor paints. update advances the state timer,
 * wraps the position by the world width, and picks transitions. updateMovement moves posX per
 * animation frame by a step that depends on the state. Each frame's four hit circles are copied
 * into partRects by loadFrame, which setFrame and setFacing call whenever the frame or mirroring
 * changes. takeHit turns a hit point into damage through scoreHit and computeDamage, reports
 * events through the listener, and on death stores the rank used by prizeFor.
 */
package game2;

import game.GameMidlet;

import java.util.Vector;

public class Monster {
    /**
     * Time in walk or run, per kind, after which each update may flip the facing. Four entries
     * means kind must be 0 to 3.
     */
    public static final int[] rageThreshold = {
            5000, 5000,
            5000, 5000
    };

    public int kind;
    public int id;
    public Animator body;
    public EventBus listener;
    public int range;

    public Vector hitParts = new Vector();
    /**
     * Four parts, each holding x, y and radius for the current frame. x is already mirrored when
     * the body is mirrored.
     */
    public int[][] partRects = new int[4][3];
    public int weight;

    public GameScreen2 view;
    public boolean isFrozen;

    public int state;
    public int stateTicks;
    public int prevState;
    public int prevStateTicks;
    public int facing;
    public int posX;
    public int posY;
    public int health;
    public int lastWeapon;
    public int lastDamage;

    public int cooldown;
    public int moveStep;
    public int aiTimeout;
    public int frozenTicks;
    public int rank;
    public int aggression;
    public int velocityX;
    public int spareIndex;

    public Monster(int kind, int id2, int range, EventBus _listener) {
        this.kind = kind;
        this.id = id2;
        this.listener = _listener;
        this.range = range;
        new String();

        state = 0;
        stateTicks = 0;
        prevState = 0;
        prevStateTicks = 0;
        facing = 0;
        posX = -1;
        posY = -1;
        health = 100;
        lastDamage = 0;
        lastWeapon = 0;
        cooldown = 0;
        weight = 0;
        aiTimeout = 0;
        moveStep = 1;
        isFrozen = false;

        // Fixed per creature. update compares it against tierRanges to decide whether to start
        // chasing.
        aggression = ProgressManager.randomBelow(100);
        rank = 0;

        body = new Animator(-1, this);

        // The weight is a random value within sizeRanges[kind] that is then pulled toward a middle
        // value quadratically. With range 100 to 200 the middle is 150: a draw of 180 becomes 150
        // + 900/50 = 168, and a draw of 120 becomes 150 - 900/50 = 132.
        weight = ProgressManager.sizeRanges[kind][0] + ProgressManager.randomBelow(ProgressManager.sizeRanges[kind][1] - ProgressManager.sizeRanges[kind][0]);
        int mid = ProgressManager.sizeRanges[kind][0] + ((ProgressManager.sizeRanges[kind][1] - ProgressManager.sizeRanges[kind][0]) >> 1);
        // With this achievement the middle moves up by a third of the range, from 150 to 183 in
        // the example above, which skews weights upward.
        if (ProgressManager.achievementFlags[4 + kind]) {
            mid += (ProgressManager.sizeRanges[kind][1] - ProgressManager.sizeRanges[kind][0]) / 3;
        }
        if (weight > mid) {
            weight = mid + ((weight - mid) * (weight - mid)) / (ProgressManager.sizeRanges[kind][1] - mid);
        } else {
            weight = mid + ((weight - mid) * (weight - mid)) / (ProgressManager.sizeRanges[kind][0] - mid);
        }

        // The starting AI timer comes from scaleRanges[kind]. Being frozen lowers it, and the
        // achievement adds 15000, which keeps the creature in a less aggressive tier for longer.
        aiTimeout = ProgressManager.scaleRanges[kind][0] + ProgressManager.randomBelow(ProgressManager.scaleRanges[kind][1] - ProgressManager.scaleRanges[kind][0]);
        if (ProgressManager.achievementFlags[20]) {
            aiTimeout += 15000;
        }

        moveStep = 1;

        facing = 0;

        cooldown = 20;
    } // Constructor

    public final void setFrameData(FrameData frameData) {
        body.frames = frameData;
        body.setFrame(0);
        loadFrame(body, body.frameIndex);
    }

    public final void updateHitboxes() {
        loadFrame(body, body.frameIndex);
    }

    public final void loadFrame(Animator anim, int index) {
        FrameData frameData;
        // Without frame data the previous hit circles stay in place.
        if ((frameData = anim.frames) == null) return;

        partRects[2][0] = frameData.partX2[index];
        partRects[2][1] = frameData.partY2[index];
        partRects[2][2] = frameData.partR2[index];

        partRects[0][0] = frameData.partX0[index];
        partRects[0][1] = frameData.partY0[index];
        partRects[0][2] = frameData.partR0[index];
        partRects[1][0] = frameData.partX1[index];
        partRects[1][1] = frameData.partY1[index];
        partRects[1][2] = frameData.partR1[index];
        partRects[3][0] = frameData.partX3[index];
        partRects[3][1] = frameData.partY3[index];
        partRects[3][2] = frameData.partR3[index];

        if (anim.mirrored) {
            // Mirroring flips each x within the frame's width. For example, with width 40 a part
            // at x 10 moves to 30.
            byte mirrorX = frameData.frameWidth[index];
            partRects[2][0] = mirrorX - partRects[2][0];
            partRects[0][0] = mirrorX - partRects[0][0];
            partRects[1][0] = mirrorX - partRects[1][0];
            partRects[3][0] = mirrorX - partRects[3][0];
        }
    }

    public final void requestState(int newState) {
        setState(newState);
    }

    public Monster() {
    }

    public void setState(int newState) {
        // Repeating the current state does nothing, so its timer keeps running.
        if (newState == state) return;

        // Handles a hit during preattack (4 to 6 to 4). The preattack timer resumes from where it
        // stopped instead of restarting, so a hit does not delay the attack by the full preattack
        // time.
        if (newState == 4 && state == 6 && prevState == 4) {
            // Going back from 6 to 4 resumes the ticks saved for state 4
            stateTicks = prevStateTicks;
            prevState = state;
            prevStateTicks = 0;
            state = newState;
        } else {
            prevState = state;
            prevStateTicks = stateTicks;
            state = newState;
            stateTicks = 0;

            // Event codes sent to the listener: 5 on death, after the rank is computed, and 4 on
            // being hit. These are sent only on a fresh entry, not on the resume path.
            if (state == 7) {
                rank = computeRank();

                notifyListener(id, 5, null);
            } else if (state == 6) {
                notifyListener(id, 4, null);
            }
        }

        switch (state) {
            case 0: // Standing
                break;
            case 1: // Walking
                setFrame(0);
                break;
            case 2: // Running
                setFrame(4);
                break;
            case 3: // Chasing
                setFrame(14);
                break;
            case 4: // Preattack
                setFrame(8);
                break;
            case 5: // Attack
                setFrame(11);
                // Event 2 marks the start of an attack.
                notifyListener(id, 2, null);
                break;
            case 6: // Get hit
                setFrame(8);
                break;
            case 7: // Killed
                setFrame(18);
                break;
        }
    }

    public final void notifyListener(int id, int param, Object obj) {
        if (listener != null)
            listener.notifyScreens(id, param, obj);
    }

    public final void freeze() {
        isFrozen = true;
    }

    public final void unfreeze() {
        isFrozen = false;
    }

    public void update(int elapsed) {
        boolean floating;
        // State 12 freezes the creature entirely, including its timer and animation.
        if (state == 12) return;

        stateTicks += elapsed;

        // Frozen
        if (isFrozen) {
            // While frozen, every 500 ms of accumulated time takes 1000 off aiTimeout, and the
            // remainder is kept. For example, 700 ms frozen takes one step and leaves 200.
            frozenTicks += elapsed;
            if (frozenTicks > 500) {
                aiTimeout -= 1000;
                frozenTicks %= 500;
            }
        }

        // Shift by one repeat width to stay near the camera
        int cameraX = ((GameScreen) view).cameraX;
        int centerX = getScreenX();
        int size = getWidth();
        // If the creature's copy one world width to the right overlaps the camera view, posX jumps
        // right; otherwise the same check is made for the copy to the left. This keeps a repeating
        // world showing the creature near the camera.
        if ((cameraX + GameScreen2.screenWidth) > (centerX + Assets.worldWidth) && ((centerX + Assets.worldWidth + size) > cameraX)) {
            posX += Assets.worldWidth;
        } else if (((centerX - Assets.worldWidth) + size) > cameraX && (centerX - Assets.worldWidth) < (cameraX + GameScreen2.screenWidth)) {
            posX -= Assets.worldWidth;
        }

        switch (state) {
            case 1: // Walking
            case 2: // Running
                // After rageThreshold, each update has a random chance to turn the creature
                // around.
                if (stateTicks > rageThreshold[kind] && (floating = (ProgressManager.randomBelow(3)==1))) {
                    if (facing == 0) {
                        setFacing(true);
                    } else {
                        setFacing(false);
                    }
                }

                if (stateTicks > ProgressManager.defaultTimes[kind][state - 1]) {
                    int newState2;
                    // Once the full time for walk or run has passed, it redraws 1 or 2 until the
                    // result differs from the current state, so the switch between walk and run
                    // always happens.
                    for (newState2 = state; newState2 == state; ) {
                        newState2 = 1 + ProgressManager.randomBelow(2);
                    }
                    requestState(newState2);
                } else if (stateTicks > (ProgressManager.defaultTimes[kind][state - 1] / 2)) {
                    // After half the time, a random pick is made on each update. Picking the
                    // current state is ignored by setState, so the switch happens on some later
                    // update.
                    requestState(1 + ProgressManager.randomBelow(2));
                } else { // Try to chase
                    floating = false;
                    // Lower aiTimeout values select later tiers, each with its own aggression
                    // cutoff. If aiTimeout is above tierRanges[0][0], the creature never starts
                    // chasing from here.
                    if (aiTimeout <= ProgressManager.tierRanges[0][0] && aiTimeout > ProgressManager.tierRanges[1][0]) {
                        if (aggression < ProgressManager.tierRanges[0][1]) {
                            floating = true;
                        }
                    } else if (aiTimeout <= ProgressManager.tierRanges[1][0] && aiTimeout > ProgressManager.tierRanges[2][0]) {
                        if (aggression < ProgressManager.tierRanges[1][1]) {
                            floating = true;
                        }
                    } else if (aiTimeout <= ProgressManager.tierRanges[2][0] && aggression < ProgressManager.tierRanges[2][1]) {
                        floating = true;
                    }

                    if (floating) {
                        requestState(3);
                    }
                    // Realigns body mirroring with facing in case they differ, and reloads the hit
                    // circles when it does.
                    if (facing == 0 && body.mirrored) {
                        setFacing(false);
                    } else if (facing == 1 && !body.mirrored) {
                        setFacing(true);
                    }
                }
                break;
            case 3: // Chasing
                if (stateTicks >= Constants.chaseDurations[kind]) {
                    requestState(4); // Preattack
                }
                break;
            case 4: // Preattack
                if (range == 1 || range == 2) {
                    // Range 1 forces facing 0 during preattack and range 2 forces facing 1; other
                    // ranges keep their current facing.
                    if (range == 1 && facing == 1) {
                        setFacing(false);
                    } else if (range == 2 && facing == 0) {
                        setFacing(true);
                    }
                }
                if (stateTicks >= Constants.preattackDurations[kind]) {
                    requestState(5); // Attack
                }
                if (facing == 0 && body.mirrored) {
                    setFacing(false);
                } else if (facing == 1 && !body.mirrored) {
                    setFacing(true);
                }
                break;
            case 6: // Get hit
                // When a hit ends, the creature returns to preattack, which takes the resume path
                // in setState if it was hit during preattack.
                if (stateTicks >= Constants.hitDurations[kind]) {
                    requestState(4); // Preattack
                }
                break;
        }
        // Update animator frame index
        body.advance(elapsed);

    }

    /**
     * Called with the animator that changed frame. Hit circles are refreshed only for the
     * creature's own body.
     */
    public void updateMovement(Animator animator, int typeId, int frameIndex) {
        if (animator == body) {
            loadFrame(animator, frameIndex);
        }
        switch (state) {
            case 1:
            case 2:
                if (facing == 0) {
                    // velocityX records the last step with its sign. Walking and running move 1
                    // moveStep, event 1 reports the move, and facing 0 moves left.
                    posX -= moveStep;
                    velocityX = -moveStep;
                } else {
                    posX += moveStep;
                    velocityX = moveStep;
                }
                notifyListener(id, 1, null);
                break;
            case 3: // chasing
                // do not move now
                break;
            case 6: // getting hit
            case 4:
                // Hit and preattack both move 3 steps toward the current facing.
                if (facing == 0) {
                    posX -= (3 * moveStep);
                    velocityX = -3 * moveStep;
                } else {
                    posX += (3 * moveStep);
                    velocityX = 3 * moveStep;
                }
                notifyListener(id, 1, null);
                break;
            case 5: // attacking
                if (facing == 0) {
                    // The attack moves 5 steps and reports event 3 instead of event 1.
                    posX -= (5 * moveStep);
                    velocityX = -5 * moveStep;
                } else {
                    posX += (5 * moveStep);
                    velocityX = 5 * moveStep;
                }
                notifyListener(id, 3, null);
                break;
            case 0: // standing
                // do not move
                break;
            case 7: // killed
                // do not move
                break;
        }
    }

    public void onIdle() {
    }

    public void paint(GraphicsContext g, int cameraX, int i2) {
        if (state == 12) return;
        body.draw(g, posX - cameraX, posY - i2);
    }

    public final int getScreenX() {
        return body.getDrawX(posX);
    }

    public final int getScreenY() {
        return body.getDrawY(posY);
    }

    public static int prizeFor(int rank, int kind) {
        // Sorts a rank into prize 0, 1 or 2 using 1.5 times and 1 times the sum of the kind's size
        // bounds. With bounds 100 and 200, a rank above 450 gives 0, a rank above 300 gives 1, and
        // anything else gives 2.
        if (rank > (3 * (ProgressManager.sizeRanges[kind][0] + ProgressManager.sizeRanges[kind][1])) >> 1) {
            return 0;
        } else if (rank > (2 * (ProgressManager.sizeRanges[kind][0] + ProgressManager.sizeRanges[kind][1])) >> 1) {
            return 1;
        } else {
            return 2;
        }
    }

    public final int getWidth() {
        return body.getFrameWidth();
    }

    public final int getHeight() {
        return body.getFrameHeight();
    }

    public final int getCenterX() {
        // Centre is the draw position plus half the current frame size.
        return body.getDrawX(posX) + (body.getFrameWidth() / 2);
    }

    public final int getCenterY() {
        return body.getDrawY(posY) + (body.getFrameHeight() / 2);
    }

    public final void setFrame(int frameNo) {
        body.setFrame(frameNo);

        loadFrame(body, body.frameIndex);
    }

    public final void setFacing(boolean mirrored) {
        body.mirrored = mirrored;
        facing = (mirrored ? 1 : 0);
        loadFrame(body, body.frameIndex);
    }

    public final void setFacingIndex(int d2) {
        // Reloads the hit circles only when the facing actually changes.
        if (d2 != facing) {
            body.mirrored = (d2 == 1);
            facing = d2;
            loadFrame(body, body.frameIndex);
        }
    }

    public final void takeHit(int hitX, int hitY, int weapon) {
        int hp;

        // A hit point of (-1, -1) deals zero damage and is treated as a miss.
        if (hitX == -1 && hitY == -1) {
            hp = 0;
        } else {
            hp = scoreHit(hitX, hitY, weapon);
        }

        health -= hp;

        lastDamage = hp;
        lastWeapon = weapon;

        if (hp > 0) {
            // With the cheat flag on, any damaging hit kills regardless of remaining health.
            if (health <= 0 || GameMidlet.cheatEnabled) {
                requestState(7); // Killed
            } else {
                requestState(6); // Get hit
            }
        } else {
            int newState = -1;
            // A miss causes no reaction while the creature is chasing, in preattack or being hit.
            // Otherwise a frozen creature chases on weapon 2 and preattacks on other weapons. An
            // unfrozen one picks at random between preattack and chase for weapons 0 and 1, and
            // keeps its state for other weapons.
            if (state == 4 || state == 6) {
                // ignore
            } else if (state == 3) {
                // ignore
            } else {

                if (isFrozen) {
                    if (weapon == 2) {
                        newState = 3;
                    } else {
                        newState = 4;
                    }
                } else if (weapon == 0 || weapon == 1) {
                    if (ProgressManager.randomBelow(2) == 0) {
                        newState = 4;
                    } else {
                        newState = 3;
                    }

                }
                if (newState != -1) requestState(newState);

            }
            // Event 13 is sent for every hit that deals no damage.
            notifyListener(id, 13, null);
        }
    }

    // Returns the damage dealt
    public final int scoreHit(int centerX, int centerY, int weapon) {
        int ret = 0;
        // For weapon 1, a direct hit scoring at least 50 is kept as it is. A lower score has its
        // recorded part withdrawn. A point within 5 pixels of any part centre then gets 50;
        // otherwise the best computePartScore over all parts is used, and it is recorded as part
        // 1.
        if (weapon == 1) {
            if ((ret = partHitScore(centerX, centerY, 0)) > 0) {
                hitParts.addElement(new Integer(0));
            } else if ((ret = partHitScore(centerX, centerY, 1)) > 0) {
                hitParts.addElement(new Integer(1));
            } else if ((ret = partHitScore(centerX, centerY, 2)) > 0) {
                hitParts.addElement(new Integer(2));
            } else if ((ret = partHitScore(centerX, centerY, 3)) > 0) {
                hitParts.addElement(new Integer(3));
            }

            if (ret < 50) {
                if (ret > 0) {
                    hitParts.removeElementAt(hitParts.size() - 1);
                }
                for (int part = 0; part < 4; part++) {
                    if (((centerX - partRects[part][0]) * (centerX - partRects[part][0]) + (centerY - partRects[part][1]) * (centerY - partRects[part][1])) <= (5 * 5)) {
                        ret = 50;
                        break;
                    }
                }
                if (ret != 50) {
                    for (int part = 0; part < 4; part++) {
                        int hitPart;
                        if ((hitPart = computePartScore(centerX, centerY, part)) > ret)
                            ret = hitPart;
                    }
                }
                if (ret > 0) hitParts.addElement(new Integer(1));
            }

            if (ret > 0) {
                // A scored weapon 1 hit can still be voided at random: when the draw exceeds 70
                // for range 0 or 1, and when it exceeds 85 for range 2. The part recorded just
                // above is removed with it.
                if (range == 1 || range == 0) {
                    if (ProgressManager.randomBelow(100) > 70) {
                        ret = 0;
                        hitParts.removeElementAt(hitParts.size() - 1);
                    }
                } else if (range == 2) {
                    if (ProgressManager.randomBelow(100) > 85) {
                        ret = 0;
                        hitParts.removeElementAt(hitParts.size() - 1);
                    }
                }
            }
        } else {
            // Other weapons use only the first part whose area contains the point, checked in part
            // order 0 to 3.
            if ((ret = partHitScore(centerX, centerY, 0)) > 0) {
                hitParts.addElement(new Integer(0));
            } else if ((ret = partHitScore(centerX, centerY, 1)) > 0) {
                hitParts.addElement(new Integer(1));
            } else if ((ret = partHitScore(centerX, centerY, 2)) > 0) {
                hitParts.addElement(new Integer(2));
            } else if ((ret = partHitScore(centerX, centerY, 3)) > 0) {
                hitParts.addElement(new Integer(3));
            }
        }

        return computeDamage(ret, weapon);
    }

    public final int computeDamage(int score, int weapon) {
        // The base is 80 plus 40 percent of (100 - cooldown), so the initial cooldown of 20 gives
        // 112, before the per-weapon, per-kind delta is added.
        int speed = 80 + (((100 - cooldown) * 40) / 100);
        speed += view.game.deltaTable[weapon][kind];

        int total = speed;
        // Lighter creatures take more damage. With bounds 100 and 200 and speed 112, a weight of
        // 100 adds 10 percent (total 123), while a weight of 150 adds nothing (total 112).
        total += speed * (10 + (20 * (ProgressManager.sizeRanges[kind][0] - weight)) / (ProgressManager.sizeRanges[kind][1] - ProgressManager.sizeRanges[kind][0])) / 100;

        if (ProgressManager.achievementFlags[12 + weapon]) {
            if (score != 0) score += 10;
        }

        // The score acts as a percentage of the total. A score of 50 against a total of 123 deals
        // 61.
        total = (score * total) / 100;
        return total;
    }

    public final int computePartScore(int centerX, int centerY, int part) {
        // Calculate the distance from part center
        int ret = 0;
        // e is the distance divided by the square root of 5, computed in fixed point, so the
        // near-miss circle is wider than the part radius by that factor. For example, dx = 10 and
        // dy = 0 gives sqrt(20), about 4.
        int hypot = FixedMath.toFixed((centerX - partRects[part][0]) * (centerX - partRects[part][0]) + (centerY - partRects[part][1]) * (centerY - partRects[part][1]));
        int hPart = FixedMath.divide(hypot, FixedMath.toFixed(5));
        int scaled = FixedMath.sqrt(hPart);
        int e = FixedMath.toInt(scaled);
        if (e < 0) e = -e;

        if (e <= partRects[part][2]) {
            // The score falls linearly from speedRanges[part][1] at the centre to
            // speedRanges[part][0] at distance equal to the radius.
            ret = ProgressManager.speedRanges[part][0] + (((ProgressManager.speedRanges[part][1] - ProgressManager.speedRanges[part][0]) * (partRects[part][2] - e)) / partRects[part][2]);
        }
        return ret;
    }

    public final int partHitScore(int centerX, int centerY, int part) {
        int ret = 0;
        int radSquare = partRects[part][2] * partRects[part][2];
        if (part == 0) {
            int distSq;
            // Part 0 uses a circle test and scales by squared distance. With radius 10 and squared
            // distance 36, the score is lo + (hi - lo) * 64 / 100.
            if ((distSq = (centerX - partRects[part][0]) * (centerX - partRects[part][0]) + (centerY - partRects[part][1]) * (centerY - partRects[part][1])) <= radSquare) {
                if (radSquare == 0) {
                    ret = 100;
                } else {
                    ret = ProgressManager.speedRanges[part][0] + (((ProgressManager.speedRanges[part][1] - ProgressManager.speedRanges[part][0]) * (radSquare - distSq)) / radSquare);
                }
            }
        } else if (centerX <= (partRects[part][0] + (partRects[part][2])) && centerX >= (partRects[part][0] - (partRects[part][2])) &&
                centerY <= (partRects[part][1] + (partRects[part][2])) && centerY >= (partRects[part][1] - (partRects[part][2]))) {
            // A zero radius hits only at the exact centre and then scores 100.
            if (radSquare == 0) {
                ret = 100;
            } else {
                ret = ProgressManager.speedRanges[part][0] + (((ProgressManager.speedRanges[part][1] - ProgressManager.speedRanges[part][0]) * (radSquare - ((centerX - partRects[part][0]) * (centerX - partRects[part][0])) - ((centerY - partRects[part][1]) * (centerY - partRects[part][1])))) / radSquare);
            }
        }
        return ret;
    }

    public final int computeRank() {
        int scale = weight;

        // Weight is tripled if exactly one part hit was recorded, scaled by range, and then raised
        // by the weapon's bonus percentage. For example, weight 150 with one part and range 2
        // gives 900, and a 10 percent bonus makes it 990.
        if (hitParts.size() == 1) {
            scale *= 3;
        }

        if (range == 1) {
            scale *= 3;
        } else if (range == 2) {
            scale *= 2;
        }

        scale += ((scale * Constants.hitTypeBonus[lastWeapon]) / 100);
        return scale;
    }

}
