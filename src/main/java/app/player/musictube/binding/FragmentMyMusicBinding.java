/*
 * Declares the my music screen's view fields for a subclass to fill. The constructor takes nine
 * views in a fixed order and passes the component, root and observable slot count to
 * ViewDataBinding. It keeps six of the views as public final fields, which are set once.
 */
package app.player.musictube.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Exposes the my music screen views by role. Subclasses map each view from a bindings-array slot.
 */
public abstract class FragmentMyMusicBinding extends ViewDataBinding {

    public final FrameLayout topFrame;
    public final Button bottomButton;
    public final FrameLayout leftFrame;
    public final FrameLayout rightFrame;
    /**
     * Two lists are exposed. Nothing in this class sets their adapters or contents.
     */
    public final RecyclerView playlistsRecycler;
    public final RecyclerView recentRecycler;

    /**
     * Parameter order must match the casts in subclasses such as FragmentMyMusicBindingImpl.
     */
    protected FragmentMyMusicBinding(Object bindingComponent, View root, int localFieldCount
        , FrameLayout topFrame
        , Button bottomButton
        , FrameLayout leftFrame
        , FrameLayout rightFrame
        , RelativeLayout playlistsContainer
        , RecyclerView playlistsRecycler
        , RelativeLayout recentContainer
        , RecyclerView recentRecycler
        , RelativeLayout recentTitleContainer
    ) {
        // localFieldCount sets how many observable slots ViewDataBinding tracks.
        super(bindingComponent, root, localFieldCount);
        this.topFrame = topFrame;
        this.bottomButton = bottomButton;
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.playlistsRecycler = playlistsRecycler;
        this.recentRecycler = recentRecycler;
    }
}
