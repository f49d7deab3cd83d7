/**
 * Moves a static viewport to follow a sprite. Each update steps cameraX by scrollSpeed toward the
 * side the sprite faces and keeps it within a window around the sprite and inside the stage width.
 * It moves cameraY only when the sprite leaves a 50-pixel band, then clamps it, scrolls the far
 * layer and applies a decaying vertical shake. The constructor must run first, or scrollSpeed
 * stays 0.
 */
public final class Camera {

    public static int cameraX;
    public static int cameraY;
    private static int[] viewLimits;
    private static int scrollSpeed;
    private static byte shakeTick;
    public static byte shakeAmount;


    public Camera(StageLoader loader) {
        scrollSpeed = 10;
        viewLimits = new int[4];
        viewLimits[2] = 240;
        viewLimits[3] = 320;
    }

    public static void update(AnimatedSprite s) {
        cameraX = s.direction == 1 ? cameraX - scrollSpeed : cameraX + scrollSpeed;
        if (s.direction == 1) {
            // Facing direction 1 pans left but never past drawX - 155, e.g. drawX 300 gives a
            // floor of 145; the other direction caps at drawX - 80.
            cameraX = cameraX < (s.drawX - 120 - 35) ? (s.drawX - 120 - 35) : cameraX;
        } else {
            cameraX = cameraX > (s.drawX - 120 + 40) ? (s.drawX - 120 + 40) : cameraX;
        }
        cameraX = cameraX < 0 ? 0 : cameraX;
        cameraX = cameraX > StageLoader.pixelWidth - 240 ? StageLoader.pixelWidth - 240 : cameraX;
        // A sprite between cameraY+160 and cameraY+210 leaves cameraY unchanged.
        cameraY = s.drawY < cameraY + 160 ? s.drawY - 160 : cameraY;
        cameraY = s.drawY > cameraY + 160 + 50 ? s.drawY - 160 - 50 : cameraY;

        cameraY = cameraY < 0 ? 0 : cameraY;
        cameraY = cameraY >= StageLoader.pixelHeight - 320 ? StageLoader.pixelHeight - 320 : cameraY;
        if (StageLoader.layerFar != null) {
            StageLoader.layerFar.scrollTo(cameraX, cameraY);
        }
        // Screen shake: jitter vertically, decaying by 2 each cycle.
        if (shakeAmount > 0) {
            shakeTick++;
            if (shakeTick % 2 == 0) {
                cameraY += 2;
            } else {
                cameraY -= 2;
            }
            if (shakeTick > shakeAmount) {
                shakeAmount -= 2;
                if (shakeAmount < 0) {
                    shakeAmount = 0;
                }
                shakeTick = 0;
            }
        }
    }
}
