/*
 * Fills a grid RecyclerView from a list of Pokemon, one cell per entry, and gives each entry's
 * number as the fast-scroll section label. Each cell is inflated from the grid item layout.
 * Binding then tints the number text with the first type's color, shows a favorite marker taken
 * from GeneralFragment's shared data, and loads a drawable found by name through Glide.
 */
package hk.sybevio.app.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import hk.sybevio.app.R;
import hk.sybevio.app.data.MyString;
import hk.sybevio.app.model.Pokemon;
import hk.sybevio.app.plugin.SquareImageView;
import hk.sybevio.app.settings.ApplicationLoader;
import hk.sybevio.app.settings.GlideRequestOption;
import hk.sybevio.app.ui.GeneralFragment;
import hk.sybevio.app.util.MyUtils;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    private List<Pokemon> wholeDataSets;

    @Override
    public @NonNull
    String getSectionName(int position) {
        // The fast-scroll bubble shows the entry's num string, so position must be inside the
        // list.
        return wholeDataSets.get(position).num;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public SquareImageView mainImv;
        public ImageView favorite;
        public TextView pokeNo;

        public MyViewHolder(View view) {
            super(view);
            mainImv = (SquareImageView) view.findViewById(R.id.main_img);
            favorite = (ImageView) view.findViewById(R.id.favorite);
            pokeNo = (TextView) view.findViewById(R.id.pokeNo);
            // The typeface is set once per holder, so recycled cells keep it without rebinding.
            pokeNo.setTypeface(GeneralFragment.getTypeface(0, false));
        }
    }

    public HomeAdapter(List<Pokemon> wholeDataSets) {
        this.wholeDataSets = wholeDataSets;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_grid, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Pokemon pokemon = wholeDataSets.get(position);
        // Favorite state comes from GeneralFragment by position plus one, not from the list item.
        // Hidden markers use GONE so they take no space.
        boolean isFavorite = GeneralFragment.getPoke(position + 1).favorite;
        if (isFavorite)
            holder.favorite.setVisibility(View.VISIBLE);
        else
            holder.favorite.setVisibility(View.GONE);

        String currentNo = pokemon.num;

        // Only the first type decides the text color.
        int color = MyUtils.getPokeColor(pokemon.type[0]);

        holder.pokeNo.setText(currentNo);
        holder.pokeNo.setTextColor(color);

        // The drawable name is the prefix plus num: num 025 gives poke_025. When another is set,
        // for example x, the name becomes poke_025_x.
        String resourceImage = MyString.resourcePrefix + pokemon.num;
        if (pokemon.another != null)
            resourceImage = MyString.resourcePrefix + pokemon.num + "_" + pokemon.another;

        // getIdentifier returns 0 when no drawable has that name.
        final int pokemonResID = ApplicationLoader.applicationContext.getResources().getIdentifier(resourceImage, "drawable", ApplicationLoader.applicationContext.getPackageName());

        // Glide shows a one-tenth-size thumbnail first, then the full image.
        Glide.with(ApplicationLoader.applicationContext).load(pokemonResID).apply(GlideRequestOption.stillImageOption()).thumbnail(0.1f).into(holder.mainImv);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return wholeDataSets.size();
    }

}
