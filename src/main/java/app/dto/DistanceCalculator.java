/*
 * Computes the great-circle distance in meters between two latitude/longitude points with the
 * haversine formula, through one shared instance; a null target coordinate returns
 * Double.MAX_VALUE.
 */
package app.dto;

public final class DistanceCalculator {

   public static final DistanceCalculator INSTANCE = new DistanceCalculator();

   private DistanceCalculator() {}

   public final double distanceMeters(double fromLat, double fromLon, Double toLat, Double toLon) {
      if (toLat == null || toLon == null) return Double.MAX_VALUE;

      double dLat = Math.toRadians(toLat - fromLat);
      double dLon = Math.toRadians(toLon - fromLon);

      double lat1 = Math.toRadians(fromLat);
      double lat2 = Math.toRadians(toLat);

      double a = Math.pow(Math.sin(dLat / 2.0), (double) 2) + Math.cos(lat1) * Math.cos(lat2)
            * Math.pow(Math.sin(dLon / 2.0), (double) 2);

      // Clamping to 1 stops rounding from pushing asin out of range; 12742000 is twice a 6371 km
      // Earth radius.
      return Math.asin(Math.min(1.0, Math.sqrt(a))) * 12742000;
   }
}
