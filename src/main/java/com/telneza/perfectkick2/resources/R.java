package com.telneza.perfectkick2.resources;

/**
 * Class containing references to Android application resources (string files,
 * drawables, etc)
 */
public final class R
{
	private R()
	{
		
	}
	
	/**
	 * 'raw' resource class.
	 */
	public static final class raw
	{
		/**
		 * resource name: boing. Application resource. Type: raw.
		 */
		public static final int boing = 2131623936;
	
		private raw() 
		{ 
			
		}
	}
	
	/**
	 * 'drawable' resource class.
	 */
	public static final class drawable
	{
		/**
		 * resource name: notify_icon_small.
		 * Application resource. Type: drawable.
		 */
		public static final int notify_icon_small = 2131165430;
	
		private drawable() 
		{ 
			
		}
	}
}
