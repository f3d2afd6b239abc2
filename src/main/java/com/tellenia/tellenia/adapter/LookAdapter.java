/*
 * Lists looks as round thumbnails with names and announces the chosen Look on the default
 * EventBus. Each thumbnail is a file resolved through DatabaseFiles and loaded by Picasso into the
 * row's CircleImageView. A tap rebinds the previously selected row and the tapped row. bindHolder
 * gives the selected row an accent border and name color and posts a LookHolder for it. Other rows
 * get a transparent border and a gray name.
 */
package com.tellenia.tellenia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tellenia.tellenia.data.LookItem;
import com.tellenia.tellenia.holders.LookHolder;
import com.zaldania.beautykit.model.bdd.Look;
import com.zaldania.beautykit.device.DatabaseFiles;
import com.yacaimeiyan.bdhaomeili.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import de.greenrobot.event.EventBus;

public class LookAdapter extends RecyclerView.Adapter<LookAdapter.LookViewHolder> {

    private static final String logTag = LookAdapter.class.getName();
    EventBus eventBus = EventBus.getDefault();

    private Context context;
    public List<LookItem> items;
    /**
     * -1 matches no row, so no look is highlighted or posted until the first tap.
     */
    private int selectedPosition = -1;

    public LookAdapter(Context context, List<LookItem> items) {
        this.context = context;
        this.items = items;
    }


    private void postLookSelected(Look look) {
        eventBus.post(new LookHolder(look));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LookViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(LookViewHolder holder, int i) {

        boolean isCurrentlySelected = (selectedPosition == i);
        holder.itemView.setSelected(isCurrentlySelected);
        Look look = items.get(i);
        // The picture name becomes a File through DatabaseFiles. Picasso loads it asynchronously,
        // so the image can appear after bind returns.
        File thumbnailFile = DatabaseFiles.getDatabaseFile(this.context, look.getDatabasePictureName());
        Picasso.with(this.context).load(thumbnailFile).into(holder.circleImage);
        holder.nameText.setText(look.infos.name);


        if (isCurrentlySelected) {
            holder.circleImage.setBorderColor(context.getResources().getColor(R.color.colorAccent));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.colorAccent));

            // Posted on every bind of the selected row, so subscribers may receive the same look
            // again when the row is rebound.
            postLookSelected(look);
        } else {
            holder.circleImage.setBorderColor(context.getResources().getColor(R.color.transparent));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.gray));
        }

    }

    public LookViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_look_item, parent, false);
        return new LookViewHolder(view);
    }

    public class LookViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView circleImage;
        public TextView nameText;

        public LookViewHolder(final View itemView) {
            super(itemView);
            circleImage = (CircleImageView) itemView.findViewById(R.id.lookPicture);
            nameText = (TextView) itemView.findViewById(R.id.lookName);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Refreshes the previous row to its unselected colors, stores the tapped
                    // position, then rebinds the tapped row so that bindHolder posts its look.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);

                }
            });
        }
    }
}
