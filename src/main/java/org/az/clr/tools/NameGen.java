/*
 * Builds a two-word palette name from a tab-separated asset file of nouns and places, each with
 * optional hex colors. The file is read on first use by genNewName. Each palette color adds
 * inverse-distance scores to nearby words, and a random word is then picked from the top-scoring
 * group of each list.
 */
package org.az.clr.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.az.clr.ColorProcessor;
import org.az.clr.MapOfLists;
import org.az.clr.Palette;
import org.az.clr.R;

@SuppressLint("DefaultLocale")
public class NameGen {

	/**
	 * Sorts entries by score, highest first.
	 */
	private static final Comparator<java.util.Map.Entry<String, Float>> comparator = new Comparator<java.util.Map.Entry<String, Float>>() {
		@Override
		public int compare(java.util.Map.Entry<String, Float> lhs,
				java.util.Map.Entry<String, Float> rhs) {
			return -lhs.getValue().compareTo(rhs.getValue());
		}
	};

	Random rnd = new Random();
	/**
	 * Distance from black to 0x999999, used as a fixed score for words that have no colors.
	 */
	int anyDistance = ColorProcessor.distanceRGBBalanced(0, 0x999999);

	private final Activity activity;

	private MapOfLists<String, Integer> nouns;
	private MapOfLists<String, Integer> places;

	public NameGen(Activity activity) {
		this.activity = activity;
	}

	public String getDefPaletteFilename() {
		return activity.getResources()
				.getString(R.string.palettes_filename_prefix) + "-" + "nouns.txt";
	}

	/**
	 * Each line is a type letter ('n' or 'p'), then a word, then zero or more hex colors,
	 * separated by tabs.
	 */
	private void loadFiles() {
		nouns = new MapOfLists<>();
		places = new MapOfLists<>();
		AssetManager am = activity.getAssets();
		InputStream is = null;
		try {
			is = am.open(getDefPaletteFilename());
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			String line;
			while ((line = reader.readLine()) != null) {
				MapOfLists<String, Integer> map = null;
				String[] split = line.split("\\t");
				char type = split[0].charAt(0);
				String word = split[1].trim();

				switch (type) {
				case 'n':
					map = nouns;
					break;
				case 'p':
					map = places;
					break;
				}

				boolean hasColors = false;
				for (int i = 2; i < split.length; i++) {
					String hex = split[i].trim();
					if (!hex.isEmpty()) {
						// The color text is prefixed with '#' so parseColor accepts it.
						map.put(word, android.graphics.Color.parseColor("#"
								+ (hex.toUpperCase())));
						hasColors = true;
					}
				}
				if (!hasColors) {
					// A null entry marks a word with no colors; getCloseWords gives it the fixed
					// score.
					map.put(word, null);
				}

			}
		} catch (IOException e) {
			// Setting nouns to null makes the next genNewName try the load again.
			nouns = null;
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String genNewName(Palette pal) {
		if (nouns == null) {
			loadFiles();
		}
		HashMap<String, Float> n_probabilities = new HashMap<String, Float>();
		HashMap<String, Float> p_probabilities = new HashMap<String, Float>();
		int cnt = 0;
		int size = pal.getColors().size();
		for (int color : pal.getColors()) {
			// The first half of the colors score nouns and the rest score places; with 4 colors,
			// indexes 0 and 1 go to nouns and 2 and 3 to places, and a single color counts for
			// both.
			if (cnt < (size / 2) || size == 1) {
				getCloseWords(color, nouns, n_probabilities);
			}
			if (cnt >= (size / 2)) {
				getCloseWords(color, places, p_probabilities);
			}
			cnt++;
		}

		int color = pal.getMeanColor();
		// The mean color adds one more vote to the places.
		getCloseWords(color, places, p_probabilities);

		List<String> closeNouns = getMostProbableWords(n_probabilities);
		List<String> closePlaces = getMostProbableWords(p_probabilities);

		String noun = closeNouns.get(rnd.nextInt(closeNouns.size()));
		String place = closePlaces.get(rnd.nextInt(closePlaces.size()));

		return noun + " " + place;
	}



	private void getCloseWords(final int color,
			MapOfLists<String, Integer> words,
			HashMap<String, Float> probabilities) {
		for (String word : words.keySet()) {
			List<Integer> colors = words.get(word);
			for (Integer c : colors) {
				if (c != null) {
					// Multiplying the distance by log1p of the word's color count makes each color
					// count for less; with 3 colors the factor is ln 4, about 1.39.
					float distance = ColorProcessor.distanceRGBBalanced(
									color, c) * (float)Math.log1p(colors.size());
					// Closer colors give larger scores, and these add up over the colors and over
					// the calls.
					float pro = 100f / distance;
					Float p = probabilities.get(word);
					if (p == null) {
						p = 0f;
					}
					p += pro;
					probabilities.put(word, p);
				} else {
					// words without colors get a fixed probability
					probabilities.put(word, 100f / anyDistance);
				}
			}
		}
	}

	/**
	 * Keeps the top fifth plus one of the sorted words; 12 scored words give 3.
	 */
	public List<String> getMostProbableWords(HashMap<String, Float> probabilities) {
		ArrayList<java.util.Map.Entry<String, Float>> entries = new ArrayList<java.util.Map.Entry<String, Float>>(
				probabilities.entrySet());
		Collections.sort(entries, comparator);
		List<String> closeWords = new ArrayList<String>();
		for (int i = 0; i < (entries.size() / 5) + 1; i++) {
			java.util.Map.Entry<String, Float> e = entries.get(i);
			closeWords.add(e.getKey());
		}
		return closeWords;
	}

	static class WordColorPair {
		String word;
		float distance;
	}
}
