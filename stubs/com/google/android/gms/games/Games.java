/*
 * Stand-in for Google Play services' Games: achievements unlocked and incremented per signed-in
 * player, kept for the process (the Games server) and logged.
 */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Games {
	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	public static class Achievements {
		private static final Map<String, Set<String>> unlocked = new HashMap<>();
		private static final Map<String, Integer> steps = new HashMap<>();

		public static void unlock(GoogleApiClient client, String id) {
			String player = client.getAccount().name;
			unlocked(player).add(id);
			Log.i("Games", player + " unlocked " + id);
		}

		public static void increment(GoogleApiClient client, String id, int numSteps) {
			String player = client.getAccount().name;
			// Steps grow without cap here, while the real service stops at the total and unlocks
			// the achievement.
			steps.merge(player + " " + id, numSteps, Integer::sum);
			Log.i("Games", player + " incremented " + id + " by " + numSteps);
		}

		/** The achievements the player has unlocked. */
		public static Set<String> unlocked(String player) {
			return unlocked.computeIfAbsent(player, p -> new HashSet<>());
		}

		/** The steps the player has made on an achievement. */
		public static int steps(String player, String id) {
			return steps.getOrDefault(player + " " + id, 0);
		}
	}
}
