/**
 * A projectile from the GameCore.bullets pool. 500 (the hero's ground wave) stays where it is
 * and strikes every enemy it touches until its animation ends; 501 (the hero's shots) flies and
 * ends on its first hit; 502 to 504 are enemy and boss shots that end on the hero, whom they
 * damage, and 503 in action 3 falls instead of flying. moveStep is the step in pixels per tick,
 * toward the facing (direction 1 left). A shot ends at a solid tile or past the map's edge. While
 * active a bullet is also a platform (GameCore.checkPlatform).
 */
public final class BulletActor extends Player2 {
    public byte moveStep;
    public int damage;

    public BulletActor() {
    }

    public final void setAction(int newAction) {
        super.setAction(newAction);
        switch (animId) {
            case 500:
                setSize(80, 40);
                break;
            case 504:
                setSize(24, 24);
                break;
            default:
                setSize(16, 16);
                break;
        }
    }

    public final void update() {
        if (action == 0) {
            return;
        }
        boolean done = advance(action + direction, animId != 500);
        if (animId == 503 && action == 3) {
            drawY += moveStep;
        } else {
            drawX += direction == 1 ? -moveStep : moveStep;
        }
        switch (animId) {
            case 500:
            case 501:
                // Enemy.onHit reads the attacker's attack and critRate: the shot carries its
                // damage and the hero's chance.
                attack = damage;
                critRate = GameCore.hero.critRate;
                if (GameCore.resolveCollision(this) && animId == 501 || animId == 500 && done) {
                    setAction(0);
                    return;
                }
                break;
            default:
                if (GameCore.intersects(this, GameCore.hero)) {
                    GameCore.hero.takeDamage(damage);
                    setAction(0);
                    return;
                }
                break;
        }
        byte tile = GameCore.getTile(drawX, drawY, spriteWidth, spriteHeight, direction);
        if (tile == 1 || tile == 4 || drawX < 0 || drawX > StageLoader.pixelWidth || drawY > StageLoader.pixelHeight) {
            setAction(0);
        }
    }
}
