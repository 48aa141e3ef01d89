/*
 * Client-side screen for a paged recipe book whose page and recipe state live in ContainerBook.
 * Page buttons and page keys do not set the page themselves; they send page requests to the server
 * through PacketHandler. The search box only records when it was edited. A tick listener waits
 * until 500 ms pass with no edit, then turns the text into result item ids using the client's
 * recipe search tree and sends them to the server. Every foreground render calls doUpdateControls,
 * which clamps the page and updates the visibility of the navigation and hint buttons from the
 * container's current state.
 */
package org.valsatec.minecraft.dt.gui;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.SessionSearchTrees;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.searchtree.SearchTree;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.valsatec.minecraft.dt.network.PacketHandler;
import org.valsatec.minecraft.dt.network.ServerMessageBook;
import org.valsatec.minecraft.dt.util.I18N;

@OnlyIn(Dist.CLIENT)
public class GuiBook extends Gui<ContainerBook> implements GuiConstants
{
  private static final int SCREEN_W = 209;
  private static final int SCREEN_H = 168;
  /**
   * The overridden render scales the pose and divides the target x and y by the same factors, so
   * the scaled sprite starts near the unscaled position. Because of int truncation, x = 100
   * becomes (int)(100 / 1.5684931) = 63, which scales back to about 98.8, not 100. The push/pop
   * pair keeps the scale from affecting later drawing.
   */
  private static final Tile SCREEN_BOOK = new Tile( 20, 1, 146, 180, -10, 0 )
  {
    @Override
    protected void render( GuiGraphics graphics, int x, int y, int texX, int texY, int texW, int texH )
    {
      float scaleX = 1.5684931f;
      float scaleY = 0.93333334f;
      PoseStack poseStack = graphics.pose();
      poseStack.pushPose();
      poseStack.scale( scaleX, scaleY, 1.0f );
      super.render( graphics, (int) ( x / scaleX ), (int) ( y / scaleY ), texX, texY, texW, texH );
      poseStack.popPose();
    }
  }.bind( TEXTURE_BOOK );
  /**
   * HEAD_COLOR is used for the title and the page counter, and TEXT_COLOR for recipe names. Both
   * are plain RGB values.
   */
  private static int   HEAD_COLOR = 0xD4AF37;
  private static int   TEXT_COLOR = 0x997E28;
  private        EditBox searchBox;
  private        Button  backButton;
  private        Button  nextButton;
  private        ButtonTile[] recipeButtons;
  /**
   * Holds the last text that was sent. It starts empty, so an untouched empty box never sends a
   * search.
   */
  private        String lastText     = "";
  /**
   * A millisecond timestamp that the responder refreshes on each edit and each tick check
   * refreshes again. Its starting value of zero lets the first tick run a check.
   */
  private        long   searchUpdated;

  public GuiBook( ContainerBook container, Inventory playerInventory, Component title )
  {
    super( container, playerInventory, title );
    setW( SCREEN_W );
    setH( SCREEN_H );
  }

  @Override
  protected void doInit()
  {
    // The page buttons sit at y 168, which equals SCREEN_H, so they are placed just below the book
    // area, at the left and right edges.
    add( backButton = new ButtonTile( this, B_PAGE_BACK, 0, 168, "", OFFSET_H, this::stepBack ) );
    add( nextButton = new ButtonTile( this, B_PAGE_NEXT, 186, 168, "", OFFSET_H, this::stepNext ) );

    configureSearchBox();

    addTickListener( this::doContainerTick );

    // Recipe i is assumed to start at slot i*10. Its hint button goes one slot row below that
    // slot. For a slot at (8,20), the button lands at (7, 20-1+18+1) = (7,38). The button's action
    // does nothing; it is there to show its tooltip.
    recipeButtons = new ButtonTile[ 4 ];
    for( int recipeIndex = 0; recipeIndex < 4; recipeIndex++ )
    {
      Slot slot = menu.slots.get( recipeIndex * 10 );
      int startPosX = slot.x - 1;
      int startPosY = slot.y - 1 + 18 + 1;

      ButtonTile buttonTile = new ButtonTile( this, HINT_XI, startPosX, startPosY, "", OFFSET_S, b -> {} );
      buttonTile.setTooltip( I18N.HINT_XN.getTooltip() );
      recipeButtons[ recipeIndex ] = buttonTile;
      add( buttonTile );
    }

    // Sets button visibility before the first frame is drawn.
    doUpdateControls();
  }

  @OnlyIn(Dist.CLIENT)
  private void stepFirst()
  {
    if( menu.getPage() > 0 ) PacketHandler.sendToServer( ServerMessageBook.page( 0 ) );
  }

  @OnlyIn(Dist.CLIENT)
  private void stepBack( net.minecraft.client.gui.components.Button pressable )
  {
    if( menu.getPage() > 0 ) PacketHandler.sendToServer( ServerMessageBook.page( menu.getPage() - 1 ) );
  }

  @OnlyIn(Dist.CLIENT)
  private void stepNext( net.minecraft.client.gui.components.Button pressable )
  {
    // The request is bounded by the page count. With 3 pages, page 1 requests page 2, while page 2
    // sends nothing.
    if( menu.getPage() < menu.getPages() - 1 ) PacketHandler.sendToServer( ServerMessageBook.page( menu.getPage() + 1 ) );
  }

  @OnlyIn(Dist.CLIENT)
  private void stepLast()
  {
    if( menu.getPage() < menu.getPages() - 1 ) PacketHandler.sendToServer( ServerMessageBook.page( menu.getPages() - 1 ) );
  }

  private void configureSearchBox()
  {
    // The 64-wide box is centred on the screen (width/2 - 32) and placed 2 px below the bottom of
    // the book.
    searchBox = new EditBox( getFont(), width / 2 - 32, getY() + getH() + 2, 64, 12, Component.literal( "search" ) );
    searchBox.setMaxLength( 20 );
    searchBox.setBordered( true );
    searchBox.setVisible( true );
    searchBox.setTextColor( 0xffffff );
    searchBox.setFocused( true );
    // Because the box cannot lose focus, typing always goes to it.
    searchBox.setCanLoseFocus( false );
    // The search is deferred to doContainerTick; the responder only resets the quiet-period clock.
    searchBox.setResponder( text -> searchUpdated = System.currentTimeMillis() );
    addRenderableWidget( searchBox );
  }

  protected void doUpdateControls()
  {
    // Clamps the page into 0..pages-1. The upper bound is checked last, so it wins if the two
    // bounds conflict.
    if( menu.getPage() < 0 ) menu.setPage( 0 );
    if( menu.getPage() >= menu.getPages() ) menu.setPage( menu.getPages() - 1 );

    setVisibility( backButton, true, menu.getPage() > 0 );
    setVisibility( nextButton, true, menu.getPage() < menu.getPages() - 1 );

    for( int i = 0; i < 4; i++ )
    {
      // A recipe's hint button depends on the recipe being filled and needing XP.
      setVisibility( recipeButtons[ i ], menu.isRecipeFilled( i ) && menu.isRecipeXpRequired( i ), true );
    }
  }

  @Override
  protected boolean isMouseClicked( double mouseX, double mouseY, int button )
  {
    return super.isMouseClicked( mouseX, mouseY, button );
  }

  /**
   * Escape goes to the superclass so the screen can still close. Four scan codes map to first,
   * back, next and last and are consumed. All other keys go only to the search box, and anything
   * it rejects returns false without reaching the superclass.
   */
  @Override
  public boolean isKeyPressed( int keyCode, int scanCode, int modifiers )
  {
    // escape
    if( keyCode == 256 )
    {
      return super.isKeyPressed( keyCode, scanCode, modifiers );
    }
    if( scanCode == 110 )
    {
      stepFirst();
      return true;
    }
    if( scanCode == 112 )
    {
      // stepBack ignores its button parameter, so null is acceptable here.
      stepBack( null );
      return true;
    }
    if( scanCode == 117 )
    {
      stepNext( null );
      return true;
    }
    if( scanCode == 115 )
    {
      stepLast();
      return true;
    }
    if( searchBox.keyPressed( keyCode, scanCode, modifiers ) )
    {
      return true;
    }
    return false;
  }

  @Override
  protected boolean isCharTyped( char codePoint, int modifiers )
  {
    // Characters reach the search box before the superclass sees them.
    if( searchBox.charTyped( codePoint, modifiers ) ) return true;
    return super.isCharTyped( codePoint, modifiers );
  }

  protected void doContainerTick()
  {
    // Every pass that gets past this line resets the timestamp, so checks run at most every 500 ms
    // and keep waiting while typing continues. With an edit at t=1000, a tick at 1400 returns and
    // a tick at 1501 proceeds.
    if( searchUpdated > System.currentTimeMillis() - 500L ) return;

    searchUpdated = System.currentTimeMillis();

    String currentText = searchBox.getValue();
    if( !lastText.equals( currentText ) )
    {
      lastText = currentText;
      int[] itemIds = new int[]{};
      // Text of 0 or 1 character sends an empty array, which is a different signal from the -1
      // no-match marker.
      if( currentText.length() > 1 )
      {
        String text = lastText.toLowerCase( Locale.ROOT );

        ClientPacketListener monitor = minecraft.getConnection();
        if( monitor != null )
        {
          SessionSearchTrees sessionSearchTrees = monitor.searchTrees();
          SearchTree<RecipeCollection> searchTree = sessionSearchTrees.recipes();
          // Each matching recipe collection is flattened into the result items of its recipes,
          // turned into numeric item ids, and de-duplicated.
          itemIds = searchTree.search( text ).stream()
            .flatMap( recipeCollection -> recipeCollection.getRecipes().stream()
              .map( recipe -> recipe.value().getResultItem( recipeCollection.registryAccess() ) ) )
            .map( ItemStack::getItem )
            .mapToInt( Item::getId )
            .distinct()
            .toArray();
          // no match: send a marker so the server shows nothing instead of everything
          if( itemIds.length == 0 ) itemIds = new int[]{ -1 };
        }
      }
      // A search is sent only when the text differs from the last one sent.
      PacketHandler.sendToServer( ServerMessageBook.search( itemIds ) );
    }
  }

  @Override
  public int getSlotColor( int index )
  {
    return 0x000000;
  }

  @Override
  protected void renderBg( GuiGraphics graphics, float partial, int mouseX, int mouseY )
  {
    super.renderBg( graphics, partial, mouseX, mouseY );
    SCREEN_BOOK.renderBG( this, graphics );

    RenderSystem.enableBlend();
    RenderSystem.blendFuncSeparate(
      GlStateManager.SourceFactor.SRC_ALPHA,
      GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
      GlStateManager.SourceFactor.ONE,
      GlStateManager.DestFactor.ZERO );
    RenderSystem.blendFunc( GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA );

    // Slot index / 10 gives the recipe, so slot 23 belongs to recipe 2. Slots of empty recipes get
    // no overlay. Disabled recipes get the disabled variant.
    for( Slot slot : menu.slots )
    {
      int posX = slot.x - 1;
      int posY = slot.y - 1;
      int index = slot.getSlotIndex() / 10;
      if( menu.isRecipeFilled( index ) )
        if( menu.isRecipeDisabled( index ) ) SHOW_SLOT_DISABLED.renderBG( this, graphics, posX, posY );
        else SHOW_SLOT.renderBG( this, graphics, posX, posY );
    }
  }

  @Override
  protected void doRenderLabels( GuiGraphics graphics, int mouseX, int mouseY )
  {
    // The bold title is centred above the book at y -10.
    final String title = ChatFormatting.BOLD + I18n.get( I18N.BOOK_TITLE.getKey() );
    doDrawCenteredStringWithShadow( graphics, title, getXSize() / 2, -10, HEAD_COLOR );

    for( int i = 0; i < 4; i++ )
    {
      // Each recipe's name is drawn 29 px (18 + 11) above its first slot, shortened by abbreviate
      // with a limit of 80.
      Slot slot = menu.slots.get( i * 10 );
      if( !slot.getItem().isEmpty() )
        doDrawString( graphics, abbreviate( slot.getItem().getHoverName().getString(), 80 ), slot.x - 2, slot.y - 18 - 11, TEXT_COLOR );
    }
    // The page number is shown one-based, so page 0 of 3 reads "1/3". It is right-aligned at x 185
    // and centred on the height of the next button.
    String text = ( menu.getPage() + 1 ) + "/" + menu.getPages();
    doDrawRightAlignedString( graphics, text, 185, getYSize() + B_PAGE_NEXT.getH() / 2 - 1, HEAD_COLOR );
  }

  @Override
  protected void renderFg( GuiGraphics graphics, int mouseX, int mouseY )
  {
    // Refreshing every frame keeps the buttons in step with container updates from the server.
    doUpdateControls();
  }
}
