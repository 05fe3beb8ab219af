/*
 * Moves a point along a chain of accelerate-then-brake segments in fixed-point arithmetic and
 * rotates the result. update plans one segment: it picks a target, computes the push vector, the
 * time to switch from accelerating to braking and the stopping point, which becomes the next
 * segment's start. step advances time through those two phases, plans the next segment when one
 * ends, and rotates the path point and tip by angle into position and tip. state goes 1 after
 * reinit, 2 while braking, 3 once that segment ends and 0 when the next one brakes; only state 0
 * turns the angle.
 */
package game2;

public final class Pendulum
{
    /**
     * velocity holds the unrotated path point, not a speed, and position is that point rotated by
     * angle; tip is the current rate of motion, rotated the same way. base, damper and bob are the
     * segment's start, switch point and stop point; force and anchor are its accelerating and
     * braking vectors; tension is the rate at the switch.
     */
    public Vec2 velocity = new Vec2(), position = new Vec2(), force = new Vec2(), anchor = new Vec2(), base = new Vec2(), trail, damper = new Vec2(), tension, bob = new Vec2(), tip = new Vec2();
    /**
     * threshold (switch time) and limit (end time) are fixed-point seconds, while elapsed and
     * tickAccum add up raw delta values.
     */
    public int tickInterval, threshold, limit, length, elapsed, speed, angle, tickAccum, state, direction, minLength, maxLength, wear;
    /**
     * fallback keeps the height given to the constructor for the random acceleration, while height
     * itself is changed from outside.
     */
    public byte weight, height, mass, drag, damping, fallback;

    /**
     * reset plans a first segment in state 0; angle is then set to 180 and a second segment is
     * planned, so wear has grown twice before the first step.
     */
    public Pendulum(final byte weight, final byte height, final byte mass, final byte drag) {
        this.tension = new Vec2();
        this.trail = new Vec2();
        this.weight = weight;
        this.height = height;
        this.fallback = height;
        this.mass = mass;
        this.damping = 0;
        this.drag = drag;
        this.reset();
        this.angle = 180;
        this.update();
    }
    public final void reset() {
        final byte weight = this.weight;
        final byte height = this.height;
        final byte mass = this.mass;
        this.angle = 0;
        this.tickAccum = 0;
        this.direction = -1;
        // Starting speed percentage: weight 80 gives 85 - 2 = 83, weight 60 gives 85 - 4 = 81.
        this.speed = 85 - FixedMath.toInt(10 * FixedMath.toFixed(100 - weight) / 100);
        // Works out to 55 minus half of mass, e.g. mass 20 gives a fixed-point 45.
        this.minLength = FixedMath.toFixed(55) - 50 * FixedMath.toFixed(mass) / 100;
        final int lengthPercent = 40 - FixedMath.toInt(FixedMath.toFixed(15) * height / 100);
        // maxLength adds a share of bob's current length of 40 minus 15 percent of height, e.g.
        // height 60 gives 31 percent.
        this.maxLength = this.minLength + lengthPercent * this.bob.length() / 100;
        this.wear = 0;
        this.length = this.maxLength;
        int startX;
        // The start x is -30 plus a random draw below 20, or 300 minus one; tip gets a push of +10
        // along x when x is positive and -10 otherwise.
        if (ProgressManager.randomBelow(100) > 50) {
            startX = -30 + ProgressManager.randomBelow(20);
        }
        else {
            startX = 300 - ProgressManager.randomBelow(20);
        }
        this.velocity.set(FixedMath.toFixed(startX), FixedMath.toFixed(-20));
        this.position.set(FixedMath.toFixed(startX), FixedMath.toFixed(-20));
        if (startX > 0) {
            this.tip.set(FixedMath.toFixed(10), 0);
        }
        else {
            this.tip.set(FixedMath.toFixed(-10), 0);
        }
        this.state = 0;
        this.update();
    }
    /**
     * Picks a new random start like reset but keeps speed, lengths, wear and state, sets angle to
     * 180 and replans.
     */
    public final void restart() {
        int startX;
        if (ProgressManager.randomBelow(100) > 50) {
            startX = -30 + ProgressManager.randomBelow(20);
        }
        else {
            startX = 300 - ProgressManager.randomBelow(20);
        }
        this.velocity.set(FixedMath.toFixed(startX), FixedMath.toFixed(-20));
        this.position.set(FixedMath.toFixed(startX), FixedMath.toFixed(-20));
        if (startX > 0) {
            this.tip.set(FixedMath.toFixed(10), 0);
        }
        else {
            this.tip.set(FixedMath.toFixed(-10), 0);
        }
        this.angle = 180;
        this.update();
    }
    /**
     * Launches from the current drawn position: the target moves along x by a share of tip and its
     * y is lowered by amounts that shrink as drag and damping approach 100. With drag 80 and
     * damping 0, y drops by 120 + 100 = 220 units and x moves by a tenth of tip.x; with drag 100
     * the tip share and the drag part are both zero.
     */
    public final void reinit() {
        final byte weight = this.weight;
        final byte drag = this.drag;
        final byte mass = this.mass;
        final byte height = this.height;
        final byte damping = this.damping;
        final int dragLift = 600 * FixedMath.toFixed(100 - drag) / 100;
        final int dampingLift = 100 * FixedMath.toFixed(100 - damping) / 100;
        int x = this.position.x + this.tip.x * (100 - drag) / 200;
        int y = this.position.y - dragLift - dampingLift;
        // Each coordinate is clamped to -1200 to 1200 before becoming the target.
        if (x < FixedMath.toFixed(-1200)) {
            x = FixedMath.toFixed(-1200);
        }
        if (x > FixedMath.toFixed(1200)) {
            x = FixedMath.toFixed(1200);
        }
        if (y < FixedMath.toFixed(-1200)) {
            y = FixedMath.toFixed(-1200);
        }
        if (y > FixedMath.toFixed(1200)) {
            y = FixedMath.toFixed(1200);
        }
        this.bob.set(x, y);
        this.velocity.copyFrom(this.bob);
        this.angle = 0;
        this.tickAccum = 0;
        this.direction = -1;
        this.speed = 85 - FixedMath.toInt(10 * FixedMath.toFixed(100 - weight) / 100);
        this.minLength = FixedMath.toFixed(55) - 50 * FixedMath.toFixed(mass) / 100;
        final int lengthPercent = 40 - FixedMath.toInt(FixedMath.toFixed(15) * height / 100);
        this.maxLength = this.minLength + lengthPercent * this.bob.length() / 100;
        this.wear = 0;
        this.length = this.maxLength;
        // State 1 makes update start the segment from position instead of from bob.
        this.state = 1;
        this.update();
    }
    /**
     * Plans the next segment and then adjusts speed, tick interval, wear and length for the
     * segment after it.
     */
    private void update() {
        final byte weight = this.weight;
        final byte height = this.height;
        final byte fallback = this.fallback;
        if (this.state == 1) {
            this.base.copyFrom(this.position);
        }
        else {
            this.base.copyFrom(this.bob);
            // next target lies in the following quadrant
            if (this.bob.x <= 0 && this.bob.y < 0) {
                this.bob.set(0 - this.length, 0 + this.length);
            }
            else if (this.bob.x < 0 && this.bob.y > 0) {
                this.bob.set(0 + this.length, 0 + this.length);
            }
            else if (this.bob.x > 0 && this.bob.y > 0) {
                this.bob.set(0 + this.length, 0 - this.length);
            }
            else {
                this.bob.set(0 - this.length, 0 - this.length);
            }
        }
        this.trail.copyFrom(this.tip);
        this.elapsed = 0;
        this.force.copyFrom(this.bob);
        this.force.subtract(this.base);
        this.force.normalize();
        int accel;
        // States 1 and 2 use a fixed acceleration of 4000; states 0 and 3 derive it from fallback:
        // fallback 50 gives 5000 - 2000 = 3000 plus a random draw below the spread of 50. When
        // fallback exceeds 100 the spread is negative and half its size is added instead.
        if (this.state != 0 && this.state != 3) {
            accel = FixedMath.toFixed(4000);
        }
        else {
            final int fallbackFixed = FixedMath.toFixed(fallback);
            final int baseAccel = FixedMath.toFixed(5000) - 4000 * fallbackFixed / 100;
            final int fallbackPercent = FixedMath.toInt(100 * fallbackFixed / 100);
            final int spread = 100 - fallbackPercent;
            accel = baseAccel + FixedMath.toFixed((spread > 0) ? ProgressManager.randomBelow(spread) : (0 - spread / 2));
        }
        this.force.scale(accel);
        // anchor has the same magnitude but points from the target back toward base, so it brakes
        // the motion.
        this.anchor.copyFrom(this.base);
        this.anchor.subtract(this.bob);
        this.anchor.normalize();
        this.anchor.scale(accel);
        final Vec2 offset = new Vec2();
        offset.copyFrom(this.bob);
        offset.subtract(this.base);
        // time to cover the offset: sqrt(2 * distance / acceleration)
        if (Math.abs(this.force.x) > Math.abs(this.force.y)) {
            this.limit = FixedMath.sqrt(Math.abs(FixedMath.divide(offset.x * 2, this.force.x)));
        }
        else {
            this.limit = FixedMath.sqrt(Math.abs(FixedMath.divide(offset.y * 2, this.force.y)));
        }
        // A launch switches halfway through the time; other segments switch at speed percent of
        // it, e.g. speed 83 switches at 83 percent.
        if (this.state == 1) {
            this.threshold = this.limit / 2;
        }
        else {
            this.threshold = this.limit * this.speed / 100;
        }
        // tension is the rate reached at the switch and damper the point reached there, base plus
        // force times threshold squared over 512, the same formula step uses in its first phase.
        this.tension.copyFrom(this.force);
        this.tension.scale(this.threshold);
        this.damper.copyFrom(this.force);
        this.damper.scale(this.threshold);
        this.damper.scale(this.threshold);
        this.damper.divide(512);
        this.damper.add(this.base);
        // limit becomes the switch time plus the time for anchor to bring tension to zero; tension
        // and anchor point opposite ways, so the quotient is negative and subtracting it adds
        // time.
        if (Math.abs(this.force.x) > Math.abs(this.anchor.y)) {
            this.limit = this.threshold - FixedMath.divide(this.tension.x, this.anchor.x);
        }
        else {
            this.limit = this.threshold - FixedMath.divide(this.tension.y, this.anchor.y);
        }
        // bob is overwritten with the point where braking ends, which the next update uses as
        // base, so segments chain end to start.
        this.bob.copyFrom(this.anchor);
        this.bob.scale(this.limit - this.threshold);
        this.bob.scale(this.limit - this.threshold);
        this.bob.divide(FixedMath.toFixed(2));
        final Vec2 tensionPart = new Vec2();
        tensionPart.copyFrom(this.tension);
        tensionPart.scale(this.limit - this.threshold);
        this.bob.add(tensionPart);
        this.bob.add(this.damper);
        // Each segment lowers speed by 5 plus 3 percent of (100 - weight), but not below 70 plus
        // 30 percent of it: 76 for weight 80 and 82 for weight 60.
        final int weightFactor = FixedMath.toFixed(100 - weight);
        final int slowdown = 5 + FixedMath.toInt(3 * weightFactor / 100);
        this.speed -= slowdown;
        final int minSpeed = 70 + FixedMath.toInt(30 * weightFactor / 100);
        if (this.speed < minSpeed) {
            this.speed = minSpeed;
        }
        final int heightFactor = FixedMath.toFixed(100 - height);
        final int boostChance;
        // When a draw below 100 is at most 30 percent of (100 - height), speed rises by that same
        // amount: height 50 gives 15 and adds 15 when the draw is 15 or less.
        if ((boostChance = FixedMath.toInt(30 * heightFactor / 100)) >= ProgressManager.randomBelow(100)) {
            final int boost = FixedMath.toInt(30 * heightFactor / 100);
            this.speed += boost;
        }
        // Time per one-degree turn in state 0: 25 minus 6 percent of height minus a random part
        // below 12, so height 50 gives 22 minus that part.
        this.tickInterval = 25;
        this.tickInterval -= FixedMath.toInt(6 * FixedMath.toFixed(height) / 100);
        this.tickInterval -= FixedMath.toInt(12 * FixedMath.toFixed(ProgressManager.randomBelow(100)) / 100);
        // Wear grows each segment by 30 plus 20 percent of weight, 46 for weight 80, and length
        // shrinks to (100 - wear) percent of maxLength: 54 percent after one segment, 8 after two,
        // then held at minLength.
        this.wear += 30 + FixedMath.toInt(20 * FixedMath.toFixed(weight) / 100);
        if (this.wear < 0) {
            this.wear = 0;
        }
        this.length = this.maxLength - this.maxLength * this.wear / 100;
        if (this.length < this.minLength) {
            this.length = this.minLength;
        }
    }
    public final void step(final int delta) {
        // Each full tickInterval of accumulated delta turns angle one degree in direction, kept
        // within 0 to 359; the remainder carries to the next call.
        if (this.state == 0) {
            this.tickAccum += delta;
            while (this.tickAccum >= this.tickInterval) {
                if (this.direction == 1) {
                    ++this.angle;
                }
                else {
                    --this.angle;
                }
                if (this.angle >= 360) {
                    this.angle -= 360;
                }
                if (this.angle < 0) {
                    this.angle += 360;
                }
                this.tickAccum -= this.tickInterval;
            }
        }
        this.elapsed += delta;
        final int time;
        // time is elapsed in fixed-point seconds; before threshold the point accelerates from
        // base, at base + force times t squared over 512 with rate force times t.
        if ((time = FixedMath.toFixed(this.elapsed) / 1000) < this.threshold) {
            this.velocity.copyFrom(this.force);
            this.velocity.scale(time);
            this.velocity.scale(time);
            this.velocity.divide(512);
            this.velocity.add(this.base);
            this.tip.copyFrom(this.force);
            this.tip.scale(time);
        }
        else if (time < this.limit) {
            final int phase = time - this.threshold;
            this.velocity.copyFrom(this.anchor);
            this.velocity.scale(phase);
            this.velocity.scale(phase);
            this.velocity.divide(512);
            final Vec2 tensionPart = new Vec2();
            tensionPart.copyFrom(this.tension);
            tensionPart.scale(phase);
            this.velocity.add(tensionPart);
            this.velocity.add(this.damper);
            this.tip.copyFrom(this.anchor);
            this.tip.scale(phase);
            this.tip.add(this.tension);
            if (this.state == 1) {
                this.state = 2;
            }
            else if (this.state == 3) {
                this.state = 0;
            }
        }
        else {
            if (this.state == 2) {
                this.state = 3;
            }
            this.elapsed -= FixedMath.toInt(this.limit * 1000);
            this.tip.set(0, 0);
            this.update();
            int restartTime;
            if ((restartTime = FixedMath.toFixed(this.elapsed) / 1000) > this.threshold) {
                restartTime = this.threshold;
            }
            this.velocity.copyFrom(this.force);
            this.velocity.scale(restartTime);
            this.velocity.scale(restartTime);
            this.velocity.divide(512);
            this.velocity.add(this.base);
            this.tip.copyFrom(this.force);
            this.tip.scale(restartTime);
        }
        // Rotates path point and rate by angle; at 180, cos is -1 and sin 0, so both are mirrored
        // through the origin.
        final int cos = Trig.cos(this.angle);
        final int sin = Trig.sin(this.angle);
        this.position.x = FixedMath.multiply(this.velocity.x, cos) - FixedMath.multiply(this.velocity.y, sin);
        this.position.y = FixedMath.multiply(this.velocity.y, cos) + FixedMath.multiply(this.velocity.x, sin);
        final int tipX = this.tip.x;
        this.tip.x = FixedMath.multiply(tipX, cos) - FixedMath.multiply(this.tip.y, sin);
        this.tip.y = FixedMath.multiply(this.tip.y, cos) + FixedMath.multiply(tipX, sin);
    }
}
