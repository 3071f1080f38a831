package com.zalrolix.fplib.workflow.selectphoto.common;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.ViewState;

/**
 * What the main picker asks of each source tab.
 */
public interface ISelectPhotoInterface {

    Source getSource();

    ViewState getState();

    Album getCurrentAlbum();

    SelectPhotoFragment.LocalContentObserver getContentObserver();

    boolean goBackIfNeeded();

    boolean goBackToRoot();

    void hideProgress();

    void onPageScrolled();

    void refreshGrid();

    void setupGridSource(boolean showAlbum);

    void setIsCreateNewBook(boolean isCreateNewBook);

    void setPreviousSourceLocation(Source source, Album album);

    void loginSuccess();

    void loginFailed();

    boolean IsCurAlbumAllSelected();

    boolean IsCurAlbumExistPhotos();

    boolean isSameTitleAllSelected(String dateTitle);

    int getItemCountSameDateTitle(String dateTitle, int index);

    void OnSelectAllFromCurrentAlbum();

    void OnSelectAllSameDateTitleFromCurrentAlbum(String dateTitle);

    void OnClearAllFromCurrentAlbum();

    void OnClearAllSameDateTileFromCurrentAlbum(String dateTitle, int index);

    void OnClearLastSelectPhoto();

    void unselectPhotoFromCurrentAlbum(Photo photo);

    void unselectPhotoFromRootAlbum(Photo photo);

    void setBottomBarHide(boolean hide);

    void setBottomBarVisibleOnFlag(boolean allSelected);

    void setenableSelectAll(boolean enable);

    void stopSelectAll(boolean stop);
}
