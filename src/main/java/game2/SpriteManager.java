package game2;

import java.util.Vector;

public final class SpriteManager implements Constants {
	public GameScreen world;
	public ProgressManager settings;
	public Player2 stage;
	public Vector entities;
	public Monster focused;
	public int distance;

	public SpriteManager(GameScreen gameScreen) {
		this.entities = new Vector();
		this.world = gameScreen;
		this.settings = gameScreen.game;
		this.stage = null;
		this.focused = null;
		this.distance = 0;
	}

	public final void addEntity(final Monster entity) {
		final int randomBelow = ProgressManager.randomBelow(100);
		int n = 1;
		if (randomBelow % 2 != 0) {
			n = 0;
		}
		entity.setFacingIndex(n);
		entity.requestState((ProgressManager.randomBelow(1000) % 2 != 0) ? 1 : 2);
		switch (entity.difficulty) {
			case 0:
			case 3: {
				entity.moveStep = ((entity.difficulty == 0) ? 1 : 2);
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
		if (!this.world.freezeEnabled)
			return;
		Monster monster = null;
		if (n != -1) {
			for (int i = 0; i < this.entities.size(); ++i) {
				monster = (Monster) this.entities.elementAt(i);
				if (monster.difficulty == n && monster.state != 12 && monster.state != 5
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

	public final void advance() {
		if (this.focused != null) {
			this.focused.freeze();
			this.updateEntities(this.focused.difficulty);
		}
		Player2 player = this.stage;
		player.body.reset();
		this.stage.setSize(1);
	}

	public final void pause() {
		if (this.focused != null) {
			this.focused.unfreeze();
		}
		this.updateEntities(-1);
	}

	public final void layoutEntities() {
		if (this.stage == null)
			return;
		if (this.stage.isAlive() && this.world.state != 5 && this.world.state != 3
				&& this.world.state != 4) {
			Player2 player = this.stage;
			player.consumeShot();
			int sy = 0;
			for (int i = 0; i < this.entities.size(); ++i) {
				Monster entity = (Monster) this.entities.elementAt(i);
				if (entity.state != 12 && entity.state != 0 && entity.state != 5) {
					entity = (Monster) this.entities.elementAt(i);
					sy = entity.difficulty;
					short n = 0;
					if (this.stage.kind == 2) {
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
					if (entity.difficulty == 1 && this.stage.kind == 2)
						sy = n + 16;
					else
						sy = n;
					final int screenX = this.stage.getScreenX();
					entity = (Monster) this.entities.elementAt(i);
					final int n2 = screenX - entity.getScreenX() + this.world.cameraX;
					final int screenY = this.stage.getScreenY();
					entity = (Monster) this.entities.elementAt(i);
					final int n3 = screenY + sy - entity.getScreenY() + this.world.cameraY;
					entity = (Monster) this.entities.elementAt(i);
					final int n4 = sy = this.stage.kind;
					entity.takeHit(n2, n3, n4);
					entity = (Monster) this.entities.elementAt(i);
					if (entity.lastDamage > 0) {
						this.focused = (Monster) this.entities.elementAt(i);
						break;
					}
				}
			}
			if (this.focused == null) {
				this.world.onEvent(-10, 13, null);
			}
		}
	}

	public final void onCommand(final GraphicsContext c1, final int n) {
		switch (n) {
			case 3:
				if (this.world.state == 2 || this.world.state == 3 || (this.world.previousState == 2 && this.world.state == 1)
						|| (this.world.previousState == 3 && this.world.state == 1)) {
					if (this.stage == null)
						return;
					this.stage.draw(c1);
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
			this.stage.update(n);
			if (this.world.state != 3) {
				this.distance += n;
				if (this.distance > this.settings.thresholds[this.stage.kind]) {
					this.distance %= this.settings.thresholds[this.stage.kind];
					int n2 = this.settings.offsetsB[this.stage.kind][0] + ProgressManager.randomBelow(this.settings.offsetsB[this.stage.kind][1] - this.settings.offsetsB[this.stage.kind][0] + 1);
					int n3 = this.settings.offsetsB[this.stage.kind][2] + ProgressManager.randomBelow(this.settings.offsetsB[this.stage.kind][3] - this.settings.offsetsB[this.stage.kind][2] + 1);
					if (ProgressManager.achievementFlags[16 + this.stage.kind]) {
						n2 /= 2;
						n3 /= 2;
					}
					if (ProgressManager.randomBelow(2) == 0) {
						this.world.cameraX += n2;
					} else {
						this.world.cameraX -= n2;
					}
					this.world.cameraY += n3;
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
