/*
 * Connects PlayCourseActivity's view fields to its layout for ButterKnife. bind looks up the
 * player, list, title and back views by id in the source and assigns them to the activity's
 * package-visible fields, failing with the quoted field name when a view is missing. unbind sets
 * those same four fields back to null, so these fields cannot be made private.
 */
package cn.ralvotro.shikao.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ralvotro.shikao.R;

import com.wxx.mylibrary.views.recycler.MyRecyclerView;

import xyz.doikki.videoplayer.player.VideoView;

public class PlayCourseActivity$$ViewBinder<T extends PlayCourseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mPlayerView = (VideoView) finder.castView(finder.findRequiredView(source, R.id.player_view, "field 'mPlayerView'"), R.id.player_view, "field 'mPlayerView'");
    target.mRecycler = (MyRecyclerView) finder.castView(finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'"), R.id.recycler, "field 'mRecycler'");
    target.title = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'title'"), R.id.tv_title, "field 'title'");
    target.back = (ImageView) finder.castView(finder.findRequiredView(source, R.id.img_back, "field 'back'"), R.id.img_back, "field 'back'");
  }

  @Override public void unbind(T target) {
    target.mPlayerView = null;
    target.mRecycler = null;
    target.title = null;
    target.back = null;
  }
}
