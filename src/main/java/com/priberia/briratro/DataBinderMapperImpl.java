/*
 * Maps each of 48 R.layout values to a binding class, and builds that binding from an inflated
 * root view whose tag names the same layout. A layoutId first goes through
 * INTERNAL_LAYOUT_ID_LOOKUP to a local number from 1 to 48. That number picks a switch case in
 * getDataBinder, which checks the view's tag string before calling the matching BindingImpl
 * constructor. getLayoutId runs the other way, from a tag string back to the R.layout value,
 * through the lazily loaded InnerLayoutIdLookup table, and convertBrIdToString turns a small
 * integer id into a property name through InnerBrLookup. The constants, the lookup table, the
 * switch and the tag map must all list the same layouts with the same names, or one direction of
 * lookup succeeds while the other fails.
 */
package com.priberia.briratro;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.priberia.briratro.databinding.AccountInfoViewBindingImpl;
import com.priberia.briratro.databinding.AddAssetBindingImpl;
import com.priberia.briratro.databinding.AddAssetItemBindingImpl;
import com.priberia.briratro.databinding.AddExpensesBindingImpl;
import com.priberia.briratro.databinding.AddItemBindingImpl;
import com.priberia.briratro.databinding.AddTimeblockBindingImpl;
import com.priberia.briratro.databinding.AllAttachmentViewBindingImpl;
import com.priberia.briratro.databinding.AssociatedItemSectionBindingImpl;
import com.priberia.briratro.databinding.AttachmentDetailsBindingImpl;
import com.priberia.briratro.databinding.AttachmentGroupBindingImpl;
import com.priberia.briratro.databinding.AttachmentImageViewBindingImpl;
import com.priberia.briratro.databinding.AttachmentLayoutBindingImpl;
import com.priberia.briratro.databinding.BottomSheetViewBindingImpl;
import com.priberia.briratro.databinding.CheckInBindingImpl;
import com.priberia.briratro.databinding.CollapseToolbarBindingImpl;
import com.priberia.briratro.databinding.ContactInfoViewBindingImpl;
import com.priberia.briratro.databinding.CreateEditAssetScheduleBindingImpl;
import com.priberia.briratro.databinding.DeleteButtonBindingImpl;
import com.priberia.briratro.databinding.DetailsTabViewBindingImpl;
import com.priberia.briratro.databinding.EditServiceBindingImpl;
import com.priberia.briratro.databinding.EditUsedAssetBindingImpl;
import com.priberia.briratro.databinding.EditUsedMaterialBindingImpl;
import com.priberia.briratro.databinding.ExpensesTabBindingImpl;
import com.priberia.briratro.databinding.InputItemImageBindingImpl;
import com.priberia.briratro.databinding.InputItemMultilineBindingImpl;
import com.priberia.briratro.databinding.InputItemTextBindingImpl;
import com.priberia.briratro.databinding.InputItemToggleSwitchBindingImpl;
import com.priberia.briratro.databinding.InventoryAssetInfoBindingImpl;
import com.priberia.briratro.databinding.LabelValueLineItemBindingImpl;
import com.priberia.briratro.databinding.MainActivityBindingImpl;
import com.priberia.briratro.databinding.MaterialsBindingImpl;
import com.priberia.briratro.databinding.NotesBindingImpl;
import com.priberia.briratro.databinding.OnboardingIntroViewBindingImpl;
import com.priberia.briratro.databinding.RecentTimeBlockViewBindingImpl;
import com.priberia.briratro.databinding.ServiceMaterialAssetLayoutBindingImpl;
import com.priberia.briratro.databinding.ServiceTemplateBindingImpl;
import com.priberia.briratro.databinding.SettingsAcountViewBindingImpl;
import com.priberia.briratro.databinding.SettingsViewBindingImpl;
import com.priberia.briratro.databinding.SignatureBindingImpl;
import com.priberia.briratro.databinding.TimeBlockHistoryBindingImpl;
import com.priberia.briratro.databinding.TutorialSlideShowItemViewBindingImpl;
import com.priberia.briratro.databinding.TutorialSlideShowViewBindingImpl;
import com.priberia.briratro.databinding.TutorialViewBindingImpl;
import com.priberia.briratro.databinding.WorkOrderFormBindingImpl;
import com.priberia.briratro.databinding.WorkorderInfoRowBindingImpl;
import com.priberia.briratro.databinding.WorkorderRowTabBindingImpl;
import com.priberia.briratro.databinding.WorkorderTabBindingImpl;
import com.priberia.briratro.databinding.WorkorderviewLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each override answers only for the layouts and ids listed here: an unlisted layoutId gives a
 * null binding, an unlisted tag gives 0, and an unlisted id gives a null name, never an exception.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 and run without gaps to 48, because SparseIntArray.get returns 0 for
   * a missing key and getDataBinder treats 0 as a layout not handled here. A new layout needs an
   * unused positive number; a duplicate value would be rejected by the compiler as a duplicate
   * switch case label.
   */
  private static final int LAYOUT_ACCOUNTINFOVIEW = 1;

  private static final int LAYOUT_ADDASSET = 2;

  private static final int LAYOUT_ADDASSETITEM = 3;

  private static final int LAYOUT_ADDEXPENSES = 4;

  private static final int LAYOUT_ADDITEM = 5;

  private static final int LAYOUT_ADDTIMEBLOCK = 6;

  private static final int LAYOUT_ALLATTACHMENTVIEW = 7;

  private static final int LAYOUT_ASSOCIATEDITEMSECTION = 8;

  private static final int LAYOUT_ATTACHMENTDETAILS = 9;

  private static final int LAYOUT_ATTACHMENTGROUP = 10;

  private static final int LAYOUT_ATTACHMENTIMAGEVIEW = 11;

  private static final int LAYOUT_ATTACHMENTLAYOUT = 12;

  private static final int LAYOUT_BOTTOMSHEETVIEW = 13;

  private static final int LAYOUT_CHECKIN = 14;

  private static final int LAYOUT_COLLAPSETOOLBAR = 15;

  private static final int LAYOUT_CONTACTINFOVIEW = 16;

  private static final int LAYOUT_CREATEEDITASSETSCHEDULE = 17;

  private static final int LAYOUT_DELETEBUTTON = 18;

  private static final int LAYOUT_DETAILSTABVIEW = 19;

  private static final int LAYOUT_EDITSERVICE = 20;

  private static final int LAYOUT_EDITUSEDASSET = 21;

  private static final int LAYOUT_EDITUSEDMATERIAL = 22;

  private static final int LAYOUT_EXPENSESTAB = 23;

  private static final int LAYOUT_INPUTITEMIMAGE = 24;

  private static final int LAYOUT_INPUTITEMMULTILINE = 25;

  private static final int LAYOUT_INPUTITEMTEXT = 26;

  private static final int LAYOUT_INPUTITEMTOGGLESWITCH = 27;

  private static final int LAYOUT_INVENTORYASSETINFO = 28;

  private static final int LAYOUT_LABELVALUELINEITEM = 29;

  private static final int LAYOUT_MAINACTIVITY = 30;

  private static final int LAYOUT_MATERIALS = 31;

  private static final int LAYOUT_NOTES = 32;

  private static final int LAYOUT_ONBOARDINGINTROVIEW = 33;

  private static final int LAYOUT_RECENTTIMEBLOCKVIEW = 34;

  private static final int LAYOUT_SERVICEMATERIALASSETLAYOUT = 35;

  private static final int LAYOUT_SERVICETEMPLATE = 36;

  private static final int LAYOUT_SETTINGSACOUNTVIEW = 37;

  private static final int LAYOUT_SETTINGSVIEW = 38;

  private static final int LAYOUT_SIGNATURE = 39;

  private static final int LAYOUT_TIMEBLOCKHISTORY = 40;

  private static final int LAYOUT_TUTORIALSLIDESHOWITEMVIEW = 41;

  private static final int LAYOUT_TUTORIALSLIDESHOWVIEW = 42;

  private static final int LAYOUT_TUTORIALVIEW = 43;

  private static final int LAYOUT_WORKORDERFORM = 44;

  private static final int LAYOUT_WORKORDERINFOROW = 45;

  private static final int LAYOUT_WORKORDERROWTAB = 46;

  private static final int LAYOUT_WORKORDERTAB = 47;

  /**
   * 48 is the highest local number, and it matches the capacity of INTERNAL_LAYOUT_ID_LOOKUP and
   * the number of entries in InnerLayoutIdLookup, so adding a layout means extending all of them
   * together.
   */
  private static final int LAYOUT_WORKORDERVIEWLAYOUT = 48;

  /**
   * Keyed by the layoutId that callers pass to getDataBinder and holding the local number that
   * selects a switch case. The capacity of 48 equals the number of puts below, so filling it needs
   * no regrowth.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(48);

  static {
    // Filled once in the static initialiser, which Java completes before any instance exists, so
    // getDataBinder never sees a partly filled table. Each put pairs a layout with the constant
    // whose switch case builds its binding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_info_view, LAYOUT_ACCOUNTINFOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_asset, LAYOUT_ADDASSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_asset_item, LAYOUT_ADDASSETITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_expenses, LAYOUT_ADDEXPENSES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_item, LAYOUT_ADDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_timeblock, LAYOUT_ADDTIMEBLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.all_attachment_view, LAYOUT_ALLATTACHMENTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.associated_item_section, LAYOUT_ASSOCIATEDITEMSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.attachment_details, LAYOUT_ATTACHMENTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.attachment_group, LAYOUT_ATTACHMENTGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.attachment_image_view, LAYOUT_ATTACHMENTIMAGEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.attachment_layout, LAYOUT_ATTACHMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_view, LAYOUT_BOTTOMSHEETVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.check_in, LAYOUT_CHECKIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.collapse_toolbar, LAYOUT_COLLAPSETOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_info_view, LAYOUT_CONTACTINFOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.create_edit_asset_schedule, LAYOUT_CREATEEDITASSETSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.delete_button, LAYOUT_DELETEBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.details_tab_view, LAYOUT_DETAILSTABVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_service, LAYOUT_EDITSERVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_used_asset, LAYOUT_EDITUSEDASSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_used_material, LAYOUT_EDITUSEDMATERIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.expenses_tab, LAYOUT_EXPENSESTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.input_item_image, LAYOUT_INPUTITEMIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.input_item_multiline, LAYOUT_INPUTITEMMULTILINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.input_item_text, LAYOUT_INPUTITEMTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.input_item_toggle_switch, LAYOUT_INPUTITEMTOGGLESWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inventory_asset_info, LAYOUT_INVENTORYASSETINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.label_value_line_item, LAYOUT_LABELVALUELINEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity, LAYOUT_MAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.materials, LAYOUT_MATERIALS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notes, LAYOUT_NOTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_intro_view, LAYOUT_ONBOARDINGINTROVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recent_time_block_view, LAYOUT_RECENTTIMEBLOCKVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.service_material_asset_layout, LAYOUT_SERVICEMATERIALASSETLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.service_template, LAYOUT_SERVICETEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_acount_view, LAYOUT_SETTINGSACOUNTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_view, LAYOUT_SETTINGSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.signature, LAYOUT_SIGNATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.time_block_history, LAYOUT_TIMEBLOCKHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tutorial_slide_show_item_view, LAYOUT_TUTORIALSLIDESHOWITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tutorial_slide_show_view, LAYOUT_TUTORIALSLIDESHOWVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tutorial_view, LAYOUT_TUTORIALVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.work_order_form, LAYOUT_WORKORDERFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.workorder_info_row, LAYOUT_WORKORDERINFOROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.workorder_row_tab, LAYOUT_WORKORDERROWTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.workorder_tab, LAYOUT_WORKORDERTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.workorderview_layout, LAYOUT_WORKORDERVIEWLAYOUT);
  }

  /**
   * Builds the binding for one root view in two stages: layoutId picks the case, then the view's
   * tag must name that same layout. It returns a fresh binding object on every successful call and
   * keeps no reference to component or view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, a layoutId equal to R.layout.notes returns 32 (LAYOUT_NOTES). A layoutId that
    // was never put above returns SparseIntArray's default of 0, which skips the whole block and
    // yields null at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be listed here, so views of other
      // layouts reach the null return without any tag check.
      final Object tag = view.getTag();
      // A missing tag fails here with RuntimeException for every listed layout, before the switch.
      // For a null tag, none of the per-layout IllegalArgumentException messages below is ever
      // produced.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case has the same shape: compare the tag with one fixed string, build the binding if
      // it matches, otherwise throw. Every branch ends in return or throw, so no case falls
      // through to the next.
      switch(localizedLayoutId) {
        case  LAYOUT_ACCOUNTINFOVIEW: {
          // The literal is on the left, so equals accepts any tag object. A tag that is not a
          // String, or a String differing in any character (for example
          // "layout/account_info_view_1"), fails the test and reaches the throw below.
          if ("layout/account_info_view_0".equals(tag)) {
            // The binding constructor receives the component exactly as passed in, including null
            // if the caller supplied null.
            return new AccountInfoViewBindingImpl(component, view);
          }
          // The message names the layout this case expects and prints the tag actually found, so a
          // mismatch between layoutId and the view's own tag can be read directly from the
          // exception.
          throw new IllegalArgumentException("The tag for account_info_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDASSET: {
          if ("layout/add_asset_0".equals(tag)) {
            return new AddAssetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_asset is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDASSETITEM: {
          if ("layout/add_asset_item_0".equals(tag)) {
            return new AddAssetItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_asset_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDEXPENSES: {
          if ("layout/add_expenses_0".equals(tag)) {
            return new AddExpensesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_expenses is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDITEM: {
          if ("layout/add_item_0".equals(tag)) {
            return new AddItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDTIMEBLOCK: {
          if ("layout/add_timeblock_0".equals(tag)) {
            return new AddTimeblockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_timeblock is invalid. Received: " + tag);
        }
        case  LAYOUT_ALLATTACHMENTVIEW: {
          if ("layout/all_attachment_view_0".equals(tag)) {
            return new AllAttachmentViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for all_attachment_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ASSOCIATEDITEMSECTION: {
          if ("layout/associated_item_section_0".equals(tag)) {
            return new AssociatedItemSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for associated_item_section is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTACHMENTDETAILS: {
          if ("layout/attachment_details_0".equals(tag)) {
            return new AttachmentDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attachment_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTACHMENTGROUP: {
          if ("layout/attachment_group_0".equals(tag)) {
            return new AttachmentGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attachment_group is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTACHMENTIMAGEVIEW: {
          if ("layout/attachment_image_view_0".equals(tag)) {
            return new AttachmentImageViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attachment_image_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTACHMENTLAYOUT: {
          if ("layout/attachment_layout_0".equals(tag)) {
            return new AttachmentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attachment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETVIEW: {
          if ("layout/bottom_sheet_view_0".equals(tag)) {
            return new BottomSheetViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CHECKIN: {
          if ("layout/check_in_0".equals(tag)) {
            return new CheckInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for check_in is invalid. Received: " + tag);
        }
        case  LAYOUT_COLLAPSETOOLBAR: {
          if ("layout/collapse_toolbar_0".equals(tag)) {
            return new CollapseToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for collapse_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTACTINFOVIEW: {
          if ("layout/contact_info_view_0".equals(tag)) {
            return new ContactInfoViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_info_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CREATEEDITASSETSCHEDULE: {
          if ("layout/create_edit_asset_schedule_0".equals(tag)) {
            return new CreateEditAssetScheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for create_edit_asset_schedule is invalid. Received: " + tag);
        }
        case  LAYOUT_DELETEBUTTON: {
          if ("layout/delete_button_0".equals(tag)) {
            return new DeleteButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for delete_button is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILSTABVIEW: {
          if ("layout/details_tab_view_0".equals(tag)) {
            return new DetailsTabViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for details_tab_view is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITSERVICE: {
          if ("layout/edit_service_0".equals(tag)) {
            return new EditServiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_service is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITUSEDASSET: {
          if ("layout/edit_used_asset_0".equals(tag)) {
            return new EditUsedAssetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_used_asset is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITUSEDMATERIAL: {
          if ("layout/edit_used_material_0".equals(tag)) {
            return new EditUsedMaterialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_used_material is invalid. Received: " + tag);
        }
        case  LAYOUT_EXPENSESTAB: {
          if ("layout/expenses_tab_0".equals(tag)) {
            return new ExpensesTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for expenses_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_INPUTITEMIMAGE: {
          if ("layout/input_item_image_0".equals(tag)) {
            return new InputItemImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for input_item_image is invalid. Received: " + tag);
        }
        case  LAYOUT_INPUTITEMMULTILINE: {
          if ("layout/input_item_multiline_0".equals(tag)) {
            return new InputItemMultilineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for input_item_multiline is invalid. Received: " + tag);
        }
        case  LAYOUT_INPUTITEMTEXT: {
          if ("layout/input_item_text_0".equals(tag)) {
            return new InputItemTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for input_item_text is invalid. Received: " + tag);
        }
        case  LAYOUT_INPUTITEMTOGGLESWITCH: {
          if ("layout/input_item_toggle_switch_0".equals(tag)) {
            return new InputItemToggleSwitchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for input_item_toggle_switch is invalid. Received: " + tag);
        }
        case  LAYOUT_INVENTORYASSETINFO: {
          if ("layout/inventory_asset_info_0".equals(tag)) {
            return new InventoryAssetInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inventory_asset_info is invalid. Received: " + tag);
        }
        case  LAYOUT_LABELVALUELINEITEM: {
          if ("layout/label_value_line_item_0".equals(tag)) {
            return new LabelValueLineItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for label_value_line_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINACTIVITY: {
          if ("layout/main_activity_0".equals(tag)) {
            return new MainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MATERIALS: {
          if ("layout/materials_0".equals(tag)) {
            return new MaterialsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for materials is invalid. Received: " + tag);
        }
        // Example: layoutId R.layout.notes gives 32 and lands here. A view tagged "layout/notes_0"
        // yields a new NotesBindingImpl. A view tagged "layout/materials_0" under the same
        // layoutId throws, even though that tag is accepted by case 31.
        case  LAYOUT_NOTES: {
          if ("layout/notes_0".equals(tag)) {
            return new NotesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notes is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGINTROVIEW: {
          if ("layout/onboarding_intro_view_0".equals(tag)) {
            return new OnboardingIntroViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for onboarding_intro_view is invalid. Received: " + tag);
        }
        case  LAYOUT_RECENTTIMEBLOCKVIEW: {
          if ("layout/recent_time_block_view_0".equals(tag)) {
            return new RecentTimeBlockViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recent_time_block_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SERVICEMATERIALASSETLAYOUT: {
          if ("layout/service_material_asset_layout_0".equals(tag)) {
            return new ServiceMaterialAssetLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for service_material_asset_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SERVICETEMPLATE: {
          if ("layout/service_template_0".equals(tag)) {
            return new ServiceTemplateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for service_template is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSACOUNTVIEW: {
          if ("layout/settings_acount_view_0".equals(tag)) {
            return new SettingsAcountViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_acount_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSVIEW: {
          if ("layout/settings_view_0".equals(tag)) {
            return new SettingsViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SIGNATURE: {
          if ("layout/signature_0".equals(tag)) {
            return new SignatureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for signature is invalid. Received: " + tag);
        }
        case  LAYOUT_TIMEBLOCKHISTORY: {
          if ("layout/time_block_history_0".equals(tag)) {
            return new TimeBlockHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for time_block_history is invalid. Received: " + tag);
        }
        case  LAYOUT_TUTORIALSLIDESHOWITEMVIEW: {
          if ("layout/tutorial_slide_show_item_view_0".equals(tag)) {
            return new TutorialSlideShowItemViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tutorial_slide_show_item_view is invalid. Received: " + tag);
        }
        case  LAYOUT_TUTORIALSLIDESHOWVIEW: {
          if ("layout/tutorial_slide_show_view_0".equals(tag)) {
            return new TutorialSlideShowViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tutorial_slide_show_view is invalid. Received: " + tag);
        }
        case  LAYOUT_TUTORIALVIEW: {
          if ("layout/tutorial_view_0".equals(tag)) {
            return new TutorialViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tutorial_view is invalid. Received: " + tag);
        }
        // This layout name is written work_order_form with underscores, while the next three cases
        // use workorder as one word. Each tag string must match its layout name character for
        // character, so both spellings stay as they are.
        case  LAYOUT_WORKORDERFORM: {
          if ("layout/work_order_form_0".equals(tag)) {
            return new WorkOrderFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for work_order_form is invalid. Received: " + tag);
        }
        case  LAYOUT_WORKORDERINFOROW: {
          if ("layout/workorder_info_row_0".equals(tag)) {
            return new WorkorderInfoRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for workorder_info_row is invalid. Received: " + tag);
        }
        case  LAYOUT_WORKORDERROWTAB: {
          if ("layout/workorder_row_tab_0".equals(tag)) {
            return new WorkorderRowTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for workorder_row_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_WORKORDERTAB: {
          if ("layout/workorder_tab_0".equals(tag)) {
            return new WorkorderTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for workorder_tab is invalid. Received: " + tag);
        }
        // This is the last case. The switch has no default, so any local number outside 1 to 48
        // would leave the switch and return null, although the table above never yields one.
        case  LAYOUT_WORKORDERVIEWLAYOUT: {
          if ("layout/workorderview_layout_0".equals(tag)) {
            return new WorkorderviewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for workorderview_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId has no local number. Callers get null rather than an exception,
    // so an unlisted layout shows up as the absence of a binding.
    return null;
  }

  /**
   * Overload for layouts inflated with several root views. It shares the same lookup table and
   * null-tag rule as the single-view overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload; 0 means the layout is not listed in
    // INTERNAL_LAYOUT_ID_LOOKUP.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined, and only for null; its text is never compared with
      // any layout name.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, so this overload returns null for every input,
    // including listed layouts whose first view carries a tag.
    return null;
  }

  /**
   * Resolves a root view's tag string back to the layoutId that getDataBinder expects. A result of
   * 0 means the tag names no layout listed here.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0 without touching InnerLayoutIdLookup, so a null lookup never
    // causes that class's table to be built.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys triggers that nested class's static initialiser.
    // The 48-entry map is therefore built on the first non-null lookup and reused afterwards, and
    // Java runs that initialiser once even if several threads call at the same time.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check avoids unboxing a missing value: an unknown tag yields a null Integer, which
    // becomes 0 instead of a NullPointerException. Example: "layout/notes_0" returns
    // R.layout.notes, while "layout/notes" returns 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns an integer id into its property name by a direct table read, with no fallback.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so any id below 0 or above 13 yields
    // null. Example: 12 gives "title" and 0 gives "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the mappers that this one declares as its dependencies; here that is exactly one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new base adapters mapper is created on every call; nothing here caches it between calls.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds property names keyed by integer id. As a nested static class, it is loaded only when
   * convertBrIdToString first reads sKeys, not when DataBinderMapperImpl itself is initialised.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 14 equals the number of ids, 0 through 13, put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(14);

    static {
      // Id 0 is "_all", and ids 1 to 13 follow the alphabetical order of their names, from addItem
      // to toolbarTitle.
      sKeys.put(0, "_all");
      sKeys.put(1, "addItem");
      sKeys.put(2, "chevronVisible");
      sKeys.put(3, "emptyStateSubtitle");
      sKeys.put(4, "emptyStateTitle");
      sKeys.put(5, "header");
      sKeys.put(6, "icon");
      sKeys.put(7, "infoTitle");
      sKeys.put(8, "inputName");
      sKeys.put(9, "label");
      sKeys.put(10, "tabName");
      sKeys.put(11, "tabNumber");
      sKeys.put(12, "title");
      sKeys.put(13, "toolbarTitle");
    }
  }

  /**
   * Reverse of the switch in getDataBinder: each key is the exact tag string that one case tests
   * for, and each value is the layoutId that leads to that case. A layout added to one place but
   * not the other makes getLayoutId and getDataBinder disagree.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Filled only by the static block below and afterwards read only through get, from
     * getLayoutId.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(48);

    static {
      // Round trip: getLayoutId("layout/account_info_view_0") returns R.layout.account_info_view.
      // Passing that value to getDataBinder with a view carrying the same tag then builds an
      // AccountInfoViewBindingImpl.
      sKeys.put("layout/account_info_view_0", R.layout.account_info_view);
      sKeys.put("layout/add_asset_0", R.layout.add_asset);
      sKeys.put("layout/add_asset_item_0", R.layout.add_asset_item);
      sKeys.put("layout/add_expenses_0", R.layout.add_expenses);
      sKeys.put("layout/add_item_0", R.layout.add_item);
      sKeys.put("layout/add_timeblock_0", R.layout.add_timeblock);
      sKeys.put("layout/all_attachment_view_0", R.layout.all_attachment_view);
      sKeys.put("layout/associated_item_section_0", R.layout.associated_item_section);
      sKeys.put("layout/attachment_details_0", R.layout.attachment_details);
      sKeys.put("layout/attachment_group_0", R.layout.attachment_group);
      sKeys.put("layout/attachment_image_view_0", R.layout.attachment_image_view);
      sKeys.put("layout/attachment_layout_0", R.layout.attachment_layout);
      sKeys.put("layout/bottom_sheet_view_0", R.layout.bottom_sheet_view);
      sKeys.put("layout/check_in_0", R.layout.check_in);
      sKeys.put("layout/collapse_toolbar_0", R.layout.collapse_toolbar);
      sKeys.put("layout/contact_info_view_0", R.layout.contact_info_view);
      sKeys.put("layout/create_edit_asset_schedule_0", R.layout.create_edit_asset_schedule);
      sKeys.put("layout/delete_button_0", R.layout.delete_button);
      sKeys.put("layout/details_tab_view_0", R.layout.details_tab_view);
      sKeys.put("layout/edit_service_0", R.layout.edit_service);
      sKeys.put("layout/edit_used_asset_0", R.layout.edit_used_asset);
      sKeys.put("layout/edit_used_material_0", R.layout.edit_used_material);
      sKeys.put("layout/expenses_tab_0", R.layout.expenses_tab);
      sKeys.put("layout/input_item_image_0", R.layout.input_item_image);
      sKeys.put("layout/input_item_multiline_0", R.layout.input_item_multiline);
      sKeys.put("layout/input_item_text_0", R.layout.input_item_text);
      sKeys.put("layout/input_item_toggle_switch_0", R.layout.input_item_toggle_switch);
      sKeys.put("layout/inventory_asset_info_0", R.layout.inventory_asset_info);
      sKeys.put("layout/label_value_line_item_0", R.layout.label_value_line_item);
      sKeys.put("layout/main_activity_0", R.layout.main_activity);
      sKeys.put("layout/materials_0", R.layout.materials);
      sKeys.put("layout/notes_0", R.layout.notes);
      sKeys.put("layout/onboarding_intro_view_0", R.layout.onboarding_intro_view);
      sKeys.put("layout/recent_time_block_view_0", R.layout.recent_time_block_view);
      sKeys.put("layout/service_material_asset_layout_0", R.layout.service_material_asset_layout);
      sKeys.put("layout/service_template_0", R.layout.service_template);
      sKeys.put("layout/settings_acount_view_0", R.layout.settings_acount_view);
      sKeys.put("layout/settings_view_0", R.layout.settings_view);
      sKeys.put("layout/signature_0", R.layout.signature);
      sKeys.put("layout/time_block_history_0", R.layout.time_block_history);
      sKeys.put("layout/tutorial_slide_show_item_view_0", R.layout.tutorial_slide_show_item_view);
      sKeys.put("layout/tutorial_slide_show_view_0", R.layout.tutorial_slide_show_view);
      sKeys.put("layout/tutorial_view_0", R.layout.tutorial_view);
      sKeys.put("layout/work_order_form_0", R.layout.work_order_form);
      sKeys.put("layout/workorder_info_row_0", R.layout.workorder_info_row);
      sKeys.put("layout/workorder_row_tab_0", R.layout.workorder_row_tab);
      sKeys.put("layout/workorder_tab_0", R.layout.workorder_tab);
      sKeys.put("layout/workorderview_layout_0", R.layout.workorderview_layout);
    }
  }
}
