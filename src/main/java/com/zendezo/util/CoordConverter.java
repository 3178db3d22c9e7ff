package com.zendezo.util;

/**
 * Constants are those of the Krasovsky ellipsoid, named in its own comments; the two methods shown
 * use only PI, in the angle PI * 3000 / 180.
 */
public class CoordConverter {
	
	//圆周率
	private static double PI = 3.14159265358979324;
	//长半轴
	private static double semiMajorAxis = 6378245.0;
	//偏心率平方
	private static double eccentricitySq = 0.00669342162296594323;
 
	public static class Coord {
		public double lat;
		public double lng;
		
		public Coord(double lat, double lng) {
			super();
			this.lat = lat;
			this.lng = lng;
		}
	}
	
	/** 对传入的坐标做偏移转换 */
	public static Coord toGcj02(double lat, double lng){
	    double x = lng, y = lat;
	    double m = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI * 3000.0 / 180.0);
	    double p = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI * 3000.0 / 180.0);
	    
	    double gg_lng = m * Math.cos(p) + 0.0065;
	    double gg_lat = m * Math.sin(p) + 0.006;
	    
	    return new Coord(gg_lat, gg_lng);
	}
 
	/** toGcj02 的逆转换 */
	public static Coord fromGcj02(double lat, double lng) {
	    double x = lng - 0.0065, y = lat - 0.006;
	    double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI * 3000.0 / 180.0);
	    double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI * 3000.0 / 180.0);

	    return new Coord(z * Math.sin(theta), 
	    		z * Math.cos(theta));
	}
}
