/*
 * Holds the monsters of a GameScreen and the player, and handles shooting and camera sway. New
 * monsters get a random facing and state. tick updates monsters and the player and, while the
 * world is in state 2, shakes the camera each time enough time has built up. fireShot hits the
 * first eligible monster that takes damage and records it as focused. takeAim and releaseAim then
 * freeze and unfreeze that monster.
 */
package game2;

import java.util.Vector;

public final class SpriteManager implements Constants {
	public GameScreen world;
	public ProgressManager game;
	public Player2 player;
	public Vector entities;
	/**
	 * The last monster a shot damaged. fireShot sets it and never clears it.
	 */
	public Monster focused;
	/**
	 * Milliseconds built up toward the next camera sway, kept below the threshold by a modulo.
	 */
	public int distance;

	public SpriteManager(GameScreen gameScreen) {
		this.entities = new Vector();
		this.world = gameScreen;
		this.game = gameScreen.game;
		this.player = null;
		this.focused = null;
		this.distance = 0;
	}

	public final void addEntity(final Monster entity) {
		// Facing is 0 when the roll is odd and 1 when it is even. The requested state is picked as
		// 1 or 2 from a second roll.
		final int randomBelow = ProgressManager.randomBelow(100);
		int n = 1;
		if (randomBelow % 2 != 0) {
			n = 0;
		}
		entity.setFacingIndex(n);
		entity.requestState((ProgressManager.randomBelow(1000) % 2 != 0) ? 1 : 2);
		// Range 0 moves 1 per step and ranges 1 to 3 move 2. Any other range keeps its current
		// moveStep.
		switch (entity.range) {
			case 0:
			case 3: {
				entity.moveStep = ((entity.range == 0) ? 1 : 2);
				break;
			}
			case 1: {
				entity.moveStep = 2;
				break;
			}
			case 2: {
				entity.moveStep = 2;
				break;
			}
		}
		this.entities.addElement(entity);
	}

	private void updateEntities(final int n) {
		// Does nothing unless the world has freezeEnabled set. Otherwise it refreshes the hitboxes
		// of every entity, whatever n is.
		if (!this.world.freezeEnabled)
			return;
		Monster monster = null;
		if (n != -1) {
			for (int i = 0; i < this.entities.size(); ++i) {
				monster = (Monster) this.entities.elementAt(i);
				if (monster.range == n && monster.state != 12 && monster.state != 5
						&& monster.state != 7) {
					monster.updateHitboxes();
				} else {
					monster.updateHitboxes();
				}
			}
		} else {
			for (int j = 0; j < this.entities.size(); ++j) {
				monster = (Monster) this.entities.elementAt(j);
				monster.updateHitboxes();
			}
		}
	}

	public final void takeAim() {
		if (this.focused != null) {
			this.focused.freeze();
			this.updateEntities(this.focused.range);
		}
		// Needs a player, which is used here without a null check.
		this.player.body.reset();
		this.player.setSize(1);
	}

	public final void releaseAim() {
		if (this.focused != null) {
			this.focused.unfreeze();
		}
		this.updateEntities(-1);
	}

	public final void fireShot() {
		if (this.player == null)
			return;
		// Shots are refused in world states 3, 4 and 5 and when the player has none left. An
		// accepted shot is consumed even if it hits nothing.
		if (this.player.hasShots() && this.world.state != 5 && this.world.state != 3
				&& this.world.state != 4) {
			this.player.consumeShot();
			int sy = 0;
			for (int i = 0; i < this.entities.size(); ++i) {
				Monster entity = (Monster) this.entities.elementAt(i);
				// Monsters in states 12, 0 and 5 are skipped.
				if (entity.state != 12 && entity.state != 0 && entity.state != 5) {
					entity = (Monster) this.entities.elementAt(i);
					sy = entity.range;
					short n = 0;
					// Only kind 2 gets a vertical aim offset: -16 for range 0, +16 for ranges 1
					// and 3, and 0 otherwise.
					if (this.player.kind == 2) {
						switch (sy) {
							case 0: {
								n = -16;
								break;
							}

							case 3: {
								n = 16;
								break;
							}
						}
					}
					if (entity.range == 1 && this.player.kind == 2)
						sy = n + 16;
					else
						sy = n;
					final int screenX = this.player.getScreenX();
					entity = (Monster) this.entities.elementAt(i);
					// The offsets are player position minus monster position in screen space, plus
					// the camera, and they are passed to takeHit.
					final int n2 = screenX - entity.getScreenX() + this.world.cameraX;
					final int screenY = this.player.getScreenY();
					entity = (Monster) this.entities.elementAt(i);
					final int n3 = screenY + sy - entity.getScreenY() + this.world.cameraY;
					entity = (Monster) this.entities.elementAt(i);
					final int n4 = sy = this.player.kind;
					entity.takeHit(n2, n3, n4);
					entity = (Monster) this.entities.elementAt(i);
					// The first monster that reports damage becomes focused and ends the scan, so
					// one shot damages at most one monster.
					if (entity.lastDamage > 0) {
						this.focused = (Monster) this.entities.elementAt(i);
						break;
					}
				}
			}
			// focused is not cleared before the scan, so the miss event -10/13 is sent only while
			// no monster has ever been focused.
			if (this.focused == null) {
				this.world.onEvent(-10, 13, null);
			}
		}
	}

	public final void paint(final GraphicsContext c1, final int n) {
		// Only layer 3 draws anything. It draws the player in states 2 and 3, or in state 1 when
		// entered from 2 or 3.
		switch (n) {
			case 3:
				if (this.world.state == 2 || this.world.state == 3 || (this.world.previousState == 2 && this.world.state == 1)
						|| (this.world.previousState == 3 && this.world.state == 1)) {
					if (this.player == null)
						return;
					this.player.draw(c1);
					break;
				}
				break;
		}
	}

	public final void tick(final int n) {
		for (int size = this.entities.size(), i = 0; i < size; ++i) {
			final Monster monster = (Monster) this.entities.elementAt(i);
			if (monster != null)
				monster.update(n);
		}
		if (this.world.state == 2 || this.world.state == 3) {
			// In states 2 and 3 the player must be set.
			this.player.update(n);
			if (this.world.state != 3) {
				this.distance += n;
				// Example: threshold 500, distance 480 and n 40 give 520, which is over the
				// threshold and leaves 20.
				if (this.distance > this.game.thresholds[this.player.kind]) {
					this.distance %= this.game.thresholds[this.player.kind];
					// Each offset is the row's lower bound plus randomBelow of the span plus one.
					// The horizontal offset uses offsetsB[kind][0..1] and the vertical one uses
					// [2..3].
					int n2 = this.game.offsetsB[this.player.kind][0] + ProgressManager.randomBelow(this.game.offsetsB[this.player.kind][1] - this.game.offsetsB[this.player.kind][0] + 1);
					int n3 = this.game.offsetsB[this.player.kind][2] + ProgressManager.randomBelow(this.game.offsetsB[this.player.kind][3] - this.game.offsetsB[this.player.kind][2] + 1);
					// When the achievement flag at 16 plus kind is set, both offsets are halved by
					// integer division.
					if (ProgressManager.achievementFlags[16 + this.player.kind]) {
						n2 /= 2;
						n3 /= 2;
					}
					if (ProgressManager.randomBelow(2) == 0) {
						this.world.cameraX += n2;
					} else {
						this.world.cameraX -= n2;
					}
					this.world.cameraY += n3;
					// The camera only drifts downward here, and the drift is capped at 130.
					if (this.world.cameraY > 130) {
						this.world.cameraY = 130;
					}
				}
			}
		}
	}

	public final Monster findById(final int n) {
		Monster monster = null;
		for (int i = 0; i < this.entities.size(); ++i) {
			monster = (Monster) this.entities.elementAt(i);
			if (monster != null && monster.id == n) {
				return monster;
			}
		}
		return null;
	}
}
