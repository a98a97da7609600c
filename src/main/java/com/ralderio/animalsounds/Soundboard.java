/*
 * Builds the ordered list of clips for one soundboard page, chosen by position, and serves them by
 * index to ClipAdapter. Only position 0 has clips: 42 entries, with animal_s41 and animal_s42
 * first and then animal_s1 through animal_s40, which is also the order of the grid. Any other
 * position leaves the list empty, so getSize returns 0.
 */
package com.ralderio.animalsounds;

import java.util.ArrayList;
import java.util.List;

public class Soundboard {
	/**
	 * The order of insertion is the display order. The list starts empty when the object is
	 * created, so addClip also works after the constructor.
	 */
	protected List<Clip> m_samples = new ArrayList<Clip>();

	public Soundboard(int position) {
		switch (position) {
		// Each Clip gets a title, which setRingtone uses as the file name, a drawable for the tile
		// and a raw sound resource.
		case 0:
			addClip(new Clip("animal_s41", R.drawable.pic41, R.raw.s41));
			addClip(new Clip("animal_s42", R.drawable.pic42, R.raw.s42));
			addClip(new Clip("animal_s1", R.drawable.pic1, R.raw.s1));
			addClip(new Clip("animal_s2", R.drawable.pic2, R.raw.s2));
			addClip(new Clip("animal_s3", R.drawable.pic3, R.raw.s3));
			addClip(new Clip("animal_s4", R.drawable.pic4, R.raw.s4));
			addClip(new Clip("animal_s5", R.drawable.pic5, R.raw.s5));
			addClip(new Clip("animal_s6", R.drawable.pic6, R.raw.s6));
			addClip(new Clip("animal_s7", R.drawable.pic7, R.raw.s7));
			addClip(new Clip("animal_s8", R.drawable.pic8, R.raw.s8));
			addClip(new Clip("animal_s9", R.drawable.pic9, R.raw.s9));
			addClip(new Clip("animal_s10", R.drawable.pic10, R.raw.s10));
			addClip(new Clip("animal_s11", R.drawable.pic11, R.raw.s11));
			addClip(new Clip("animal_s12", R.drawable.pic12, R.raw.s12));
			addClip(new Clip("animal_s13", R.drawable.pic13, R.raw.s13));
			addClip(new Clip("animal_s14", R.drawable.pic14, R.raw.s14));
			addClip(new Clip("animal_s15", R.drawable.pic15, R.raw.s15));
			addClip(new Clip("animal_s16", R.drawable.pic16, R.raw.s16));
			addClip(new Clip("animal_s17", R.drawable.pic17, R.raw.s17));
			addClip(new Clip("animal_s18", R.drawable.pic18, R.raw.s18));
			addClip(new Clip("animal_s19", R.drawable.pic19, R.raw.s19));
			addClip(new Clip("animal_s20", R.drawable.pic20, R.raw.s20));
			addClip(new Clip("animal_s21", R.drawable.pic21, R.raw.s21));
			addClip(new Clip("animal_s22", R.drawable.pic22, R.raw.s22));
			addClip(new Clip("animal_s23", R.drawable.pic23, R.raw.s23));
			addClip(new Clip("animal_s24", R.drawable.pic24, R.raw.s24));
			addClip(new Clip("animal_s25", R.drawable.pic25, R.raw.s25));
			addClip(new Clip("animal_s26", R.drawable.pic26, R.raw.s26));
			addClip(new Clip("animal_s27", R.drawable.pic27, R.raw.s27));
			addClip(new Clip("animal_s28", R.drawable.pic28, R.raw.s28));
			addClip(new Clip("animal_s29", R.drawable.pic29, R.raw.s29));
			addClip(new Clip("animal_s30", R.drawable.pic30, R.raw.s30));
			addClip(new Clip("animal_s31", R.drawable.pic31, R.raw.s32));
			addClip(new Clip("animal_s32", R.drawable.pic32, R.raw.s33));
			addClip(new Clip("animal_s33", R.drawable.pic33, R.raw.s34));
			addClip(new Clip("animal_s34", R.drawable.pic34, R.raw.s35));
			addClip(new Clip("animal_s35", R.drawable.pic35, R.raw.s36));
			addClip(new Clip("animal_s36", R.drawable.pic36, R.raw.s37));
			addClip(new Clip("animal_s37", R.drawable.pic37, R.raw.s38));
			addClip(new Clip("animal_s38", R.drawable.pic38, R.raw.s39));
			addClip(new Clip("animal_s39", R.drawable.pic39, R.raw.s40));
			addClip(new Clip("animal_s40", R.drawable.pic40, R.raw.zb));
			break;
		
		}
	}

	/**
	 * Returns the list itself, so changes made through it show up in getSize and get.
	 */
	public List<Clip> getClips(){
		return m_samples;
	}
	
	public void addClip(Clip clip) {
		// Duplicates and null are accepted as given; a null entry makes ClipAdapter return no view
		// for that position.
		m_samples.add(clip);
	}

	public int getSize() {
		return m_samples.size();
	}

	public Clip get(int position) {
		// Throws IndexOutOfBoundsException for a position below 0 or at or past getSize;
		// ClipAdapter catches and logs that exception.
		return m_samples.get(position);
	}
}
