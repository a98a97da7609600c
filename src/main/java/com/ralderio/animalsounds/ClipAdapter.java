/*
 * Turns each Clip of a Soundboard into a square image tile for GridActivity's grid. Tapping a tile
 * plays its sound through GridActivity.play. Long-pressing a tile opens the context menu, and the
 * menu finds the clip again through the view's tag.
 */
package com.ralderio.animalsounds;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ClipAdapter extends BaseAdapter {
    private GridActivity m_context;
    private Soundboard m_soundboard;

    public ClipAdapter(GridActivity context, Soundboard soundboard) {
        m_context = context;
        m_soundboard = soundboard;
    }

    public int getCount() {
        return m_soundboard.getSize();
    }

    public Object getItem(int position) {
        return m_soundboard.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            final Clip clip = m_soundboard.get(position);
            // A null entry gets no tile; Soundboard.addClip accepts null.
            if (clip == null)
                return null;
            ImageView imageView = new ImageView(m_context);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(8, 8, 8, 8);
            imageView.setImageResource(clip.getImage());
            // The size is 220 by 220 pixels, not scaled for screen density, and the padding is 8
            // pixels on each side.
            imageView.setLayoutParams(new AbsListView.LayoutParams(220, 220));

            // GridActivity.onContextItemSelected casts this tag back to Clip, so the tag must stay
            // a Clip.
            m_context.registerForContextMenu(imageView);
            imageView.setTag(clip);
            imageView.setOnClickListener(new ImageView.OnClickListener() {
                public void onClick(View v) {
                    m_context.play(clip.getResourceId());
                }
            });
            return imageView;
        } catch (IndexOutOfBoundsException e) {
            // Soundboard.get throws for a position past the end of the list; the error is logged
            // here and no view is returned.
            Log.e(getClass().getCanonicalName(), "No audio at position " + position);
        }
        return null;
    }
}
