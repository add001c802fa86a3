/*
 * Supplies the result list rows from TrainingOffersWSResult items that are appended through add.
 * Each row shows the offer's title, rendered from HTML, and its region, plus a badge while the
 * offer's reference is absent from the JobOfferRepository table. Tapping a row records that
 * reference, hides the badge and opens OneOfferActivity with the offer's fields as extras. The
 * repository is opened and closed around every lookup and save.
 */
package com.teldatix.sopragroupmobile.research.result;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.research.database.JobOffer;
import com.teldatix.sopragroupmobile.research.database.JobOfferRepository;
import com.teldatix.sopragroupmobile.research.oneoffer.OneOfferActivity;
import com.teldatix.sopragroupmobile.research.result.webobject.TrainingOffersWSResult;

import java.util.ArrayList;

public class ResultResearchListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<TrainingOffersWSResult> mOffersList;
    private Context mContext;
    private JobOfferRepository mJobOfferRepository;

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tvTopText;
        TextView tvBottomText;
        ImageView ivBadge;
    }

    public ResultResearchListAdapter(Context context) {
        mJobOfferRepository = new JobOfferRepository(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mOffersList = new ArrayList<TrainingOffersWSResult>();
    }

    @Override
    public int getCount() {
        return mOffersList.size();
    }

    /**
     * Appends in order and ignores null. Observers are not notified here, so the list is redrawn
     * only after notifyDataSetChanged.
     */
    public void add(ArrayList<TrainingOffersWSResult> listToAdd) {
        if (listToAdd != null) {
            mOffersList.addAll(listToAdd);
        }
    }

    @Override
    public Object getItem(int position) {
        return mOffersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder clickHolder;
        if (convertView == null) {
            ViewHolder holder;
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.result_research_item_list_layout, null);

            holder.tvTopText = (TextView) convertView.findViewById(R.id.result_research_list_item_row_top_text);
            holder.tvBottomText = (TextView) convertView.findViewById(R.id.result_research_list_item_row_bottom_text);
            holder.ivBadge = (ImageView) convertView.findViewById(R.id.result_research_list_item_row_badge);
            convertView.setTag(holder);
            clickHolder = holder;
        } else {
            // A recycled row reuses its holder; every field set below is overwritten, so nothing
            // from the previous offer remains.
            clickHolder = (ViewHolder) convertView.getTag();
        }

        clickHolder.tvTopText.setText(Html.fromHtml(mOffersList.get(position).getTitle()));
        clickHolder.tvBottomText.setText(mOffersList.get(position).getRegion());

        mJobOfferRepository.open();
        // The badge is shown while the reference has not been recorded; this lookup opens the
        // database once for every bound row.
        if (mJobOfferRepository.isInTableByRef(mOffersList.get(position).getReference())) {
            clickHolder.ivBadge.setVisibility(View.INVISIBLE);
        } else {
            clickHolder.ivBadge.setVisibility(View.VISIBLE);
        }
        mJobOfferRepository.close();

        // The listener is replaced on each bind, so a recycled row opens the offer at its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The badge is hidden at once, and saving the reference keeps it hidden when the
                // row is bound again.
                clickHolder.ivBadge.setVisibility(View.INVISIBLE);

                TrainingOffersWSResult o = (TrainingOffersWSResult) getItem(position);
                mJobOfferRepository.open();

                // Saving only when the reference is absent keeps one record per reference.
                if (!mJobOfferRepository.isInTableByRef(o.getReference())) {
                    JobOffer jobOffer = new JobOffer(o.getReference());
                    mJobOfferRepository.save(jobOffer);
                }
                mJobOfferRepository.close();

                String stageExtra;
                // The stage extra carries the localized job or internship label rather than a
                // flag.
                if (o.isJobOffers()) {
                    stageExtra = mContext.getResources().getString(R.string.job);
                } else {
                    stageExtra = mContext.getResources().getString(R.string.internship);
                }

                Intent intent = new Intent(mContext, OneOfferActivity.class);

                intent.putExtra("title", o.getTitle());
                intent.putExtra("stage", stageExtra);
                intent.putExtra("reference", o.getReference());
                intent.putExtra("mission", o.getMission());
                intent.putExtra("profil", o.getProfil());
                intent.putExtra("dureeStage", o.getDuree_stage());
                intent.putExtra("region", o.getRegion());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

}
