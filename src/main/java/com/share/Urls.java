/*
 * Base addresses for remote services, kept as static strings.
 */
package com.share;

public class Urls 
{
		/**
		 * Ends at action=; callers append the action name and its query parameters.
		 */
		public static String get_que_main="http://www.quiz-api.example/api.php?action=";
		public static String rating = "http://ratings-host.example/tunes/php/rate_sounds.php?c=";
		public static String p_buy_direct="http://www.shop-host.example/admin-panel/map_ex_admin/buy_direct_webservice/?";
		
}
