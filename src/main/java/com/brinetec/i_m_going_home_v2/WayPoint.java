package com.brinetec.i_m_going_home_v2;

/**
 * A point given by latitude and longitude in degrees, projected with the same Mercator formula the
 * radar uses (radarFragment$DrawView3$2) onto a square world of side 1: rectWorldBounds.center.x
 * grows from 0 at longitude -180 to 1 at +180, rectWorldBounds.center.y from 0 at the top (north)
 * to 1 at the bottom (south), with the equator at 0.5. Multiplied by a bitmap's side they give the
 * pixel of the point.
 */
public class WayPoint {

    // Широта, на которой квадратная проекция Меркатора кончается (y = 0 и y = 1); дальше к
    // полюсу логарифм уходит в бесконечность, поэтому широта ограничивается этим значением.
    private static final double MAX_MERCATOR_LATITUDE = 85.05112877980659d;

    public final double latitude;
    public final double longitude;

    /**
     * The point's place in the unit world square. A single point covers no area, so its rectangle
     * is reduced to its centre.
     */
    public final WorldBounds rectWorldBounds;

    public WayPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;

        // 89° is clamped to 85.0511°, which gives y = 0.
        double lat = Math.max(-MAX_MERCATOR_LATITUDE, Math.min(MAX_MERCATOR_LATITUDE, latitude));
        // Та же формула, что у радара: x = (lon + 180) * W / 360,
        // y = H / 2 - W * ln(tan(lat / 2 + pi / 4)) / (2 pi), здесь W = H = 1.
        double x = (longitude + 180d) / 360d;
        // Latitude 0: tan(π/4) = 1 and ln 1 = 0, so y = 0.5. Northern latitudes give y below 0.5.
        double y = 0.5d - Math.log(Math.tan(lat * Math.PI / 180d / 2d + Math.PI / 4d)) / (2d * Math.PI);
        rectWorldBounds = new WorldBounds(new WorldPoint(x, y));
    }

    /**
     * A position in the unit world square, as fractions of its side.
     */
    public static final class WorldPoint {
        public final double x;
        public final double y;

        public WorldPoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * The area a way point takes in the unit world square, known by its centre.
     */
    public static final class WorldBounds {
        public final WorldPoint center;

        public WorldBounds(WorldPoint center) {
            this.center = center;
        }
    }
}
