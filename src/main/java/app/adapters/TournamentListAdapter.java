/*
 * Renders TournamentSummaryDto rows with the name, course, formatted date, a running badge, a
 * new-tournament icon and the viewer's score sum. The icon shows only during the seven days after
 * creation. getItem returns null, so callers look rows up by position in the list they passed to
 * setItems. setItems does not notify, so the caller refreshes.
 */
package app.adapters;

import app.dto.TournamentSummaryDto;

import app.golf.ui.DateUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import tw.com.welnenix.android.R;

/**
 * Adapter for the tournament list
 */
public class TournamentListAdapter extends BaseAdapter {

    private List items;
    private final Context context;

    public TournamentListAdapter(Context context){
        this.context = context;
    }

    public void setItems(List values){
        // Only swaps the reference. The list must hold TournamentSummaryDto objects, because
        // getView casts each element.
        items = values;
    }

    @Override
    public int getCount(){
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position){
        // Always null, so item clicks must read from the caller's own list.
        return null;
    }

    @Override
    public long getItemId(int position){
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        InvitationViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new InvitationViewHolder();
            convertView = View.inflate(context, R.layout.list_item_tournament, null);
            viewHolder.titleText = convertView.findViewById(R.id.tournament_title);
            viewHolder.dateText = convertView.findViewById(R.id.tournament_date);
            viewHolder.statusText = convertView.findViewById(R.id.tournament_course);
            viewHolder.iconView = convertView.findViewById(R.id.tournament_alert_icon);
            viewHolder.detailText = convertView.findViewById(R.id.tournament_score);
            viewHolder.pendingBadge = convertView.findViewById(R.id.player_status);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (InvitationViewHolder)convertView.getTag();
        }

        TournamentSummaryDto tournament = (TournamentSummaryDto)items.get(position);

        viewHolder.titleText.setText(tournament.getTournamentName());
        String courseName = tournament.getCourseName();
        // A null course clears the text so that a recycled row does not keep the previous course.
        if(courseName != null){
            viewHolder.statusText.setText(courseName);
        }
        else{
            viewHolder.statusText.setText("");
        }

        Date date = tournament.getTournamentDate();
        viewHolder.dateText.setText(DateUtils.formatDate(date));


        // The badge shows only while group-by-group play is running.
        if(tournament.isGroupByGroupRunning()){
            viewHolder.pendingBadge.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.pendingBadge.setVisibility(View.GONE);
        }

        // If created at time T, the icon shows until now is strictly after T plus seven calendar
        // days, so it still shows at exactly that instant. A missing creation date hides it.
        Date createDate = tournament.getCreatedAt();
        if(createDate != null){
            Date today = new Date();
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(createDate);
            gc.add(Calendar.DATE, 7);
            Date expired = gc.getTime();
            if(today.after(expired)){
                viewHolder.iconView.setVisibility(View.GONE);
            }
            else{
                viewHolder.iconView.setVisibility(View.VISIBLE);
            }
        }
        else{
            viewHolder.iconView.setVisibility(View.GONE);
        }

        // A null score shows "--" instead.
        String score = tournament.getViewerScoreSum();
        if(score != null){
            viewHolder.detailText.setText(score);
        }
        else{
            viewHolder.detailText.setText("--");
        }

        return convertView;
    }

    /**
     * Holds the row's views for reuse through the view tag.
     */
    public class InvitationViewHolder{
        public TextView titleText;
        public TextView dateText;
        public TextView statusText;
        public TextView detailText;
        public ImageView iconView;
        public TextView pendingBadge;
    }
}
