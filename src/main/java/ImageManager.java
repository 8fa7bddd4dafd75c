/*
 * Loads every graphic from one archive fetched from the applet's code base, cuts the sheets into
 * the sprite tables the game draws from, and composes each frame into an off-screen pixel buffer
 * before copying it to the applet. The constructor must finish first, because it fills the archive
 * and the tables that every drawing and lookup method reads. In a frame, drawChar and drawState
 * draw into pxBuffer, and drawBuffer adds the footer and FPS figure and then shows the result. The
 * public sync field is read by drawFPS, so it must be set before drawBuffer is called.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

//--------------------------------------------------
// 画像管理・FPS・ダウンロード
//--------------------------------------------------
public class ImageManager {
  public Image					imBuffer;							// 裏画面
  public Graphics				grBuffer;							// 裏画面

  /**
   * Frame buffer that all drawing methods write into; drawBuffer copies it to the screen.
   */
  public PixelSprite			pxBuffer;							// 裏画面
  public PixelSprite			pxField;
  public PixelSprite			pxStringChip;
  public PixelSprite			pxURL;
  public PixelSprite			pxFPS;
  /**
   * Player frames 0 to 5; drawState also crops the stock icon from frames 0 and 2.
   */
  public PixelSprite[]			pxPlayer;
  public PixelSprite[]			pxShot;
  public PixelSprite[]			pxBullet;
  /**
   * Sparse table of 50 slots indexed by enemy number; only the slots the constructor assigns are
   * non-null.
   */
  public PixelSprite[]			pxEnemy;
  /**
   * First index is the boss number 1 to 3 and row 0 stays null; the second index holds that boss's
   * parts.
   */
  public PixelSprite[][]			pxBoss;
  /**
   * Only slots 1 to 3 are filled, so drawState expects pm.stage in that range.
   */
  public PixelSprite[]			pxStart;
  public PixelSprite[]			pxStar;

  private Applet				component;							// 統括クラス
  private int					width;
  private int					height;


  /**
   * Caches of 100 fonts and metrics indexed by point size, filled lazily by getFont and
   * getFontMetrics.
   */
  private Font[]				font;								// フォントデータ
  private FontMetrics[]			fontMetrics;						// フォントメトリクス

  /**
   * Downloaded archive; it starts with a table of 4-byte little-endian offsets, and entry no runs
   * from the offset at no*4 to the one at no*4+4.
   */
  private byte[]	 			archive;							// アーカイブバイト配列

  /**
   * Start of the current one-second FPS window; it begins at 0, so the first drawFPS call closes a
   * window at once and shows 0.
   */
  private long					timeLast;							// 時刻計測（FPS）
  private long					timeCurrent;
  private int					timeCount;							// カウント（FPS）
  /**
   * sync.count captured at the last window close.
   */
  private int					syncCount;							// Syncカウント
  private int					fps;								// 秒間フレーム数（FPS）
  public SynchroWait2			sync;								// 同期待機オブジェクト
  public boolean				bNoWait;							// ウエイト無しフラグ

//================ 初期化

//**************************************************
// コンストラクタ
//**************************************************
  public ImageManager(Applet applet, int width, int height) {
    // width and height must be stored before getFileData runs, because it clears the loading
    // screen with them.
    this.component	= applet;
    this.width		= width;
    this.height		= height;

    // フォントデータを生成
    font			= new Font[100];
    // The font caches are created before the download, because getFileData draws its progress text
    // with getFont.
    fontMetrics		= new FontMetrics[font.length];

    // バッファ用イメージを生成
    imBuffer		= component.createImage(width, height);
    // createImage can return null when the component cannot create an image yet, so grBuffer is
    // only set when an image exists.
    if (imBuffer != null) {
      grBuffer	= imBuffer.getGraphics();
    }
    pxBuffer		= new PixelSprite(component, "pxBuffer", width, height);
    pxBuffer.createImage();
    pxField			= new PixelSprite(component, "pxField", width, height);

    // 各種画像データをアーカイブから生成
    pxStart			= new PixelSprite[4];
    // The archive must be loaded before any getPixelSprite call, since every call reads its offset
    // table.
    archive			= getFileData(component.getCodeBase(), "archive.dir");
    // Every sheet taken from the archive gets the same transparent colour value 0x8000.
    PixelSprite	sprPlayer	= getPixelSprite(0);
    sprPlayer.setTransColor(0x8000);
    PixelSprite	sprBullet	= getPixelSprite(1);
    sprBullet.setTransColor(0x8000);
    pxStringChip	= getPixelSprite(2);
    pxStringChip.setTransColor(0x8000);
    PixelSprite	sprStar		= getPixelSprite(3);
    sprStar.setTransColor(0x8000);
    PixelSprite	sprEnemy1	= getPixelSprite(11);
    sprEnemy1.setTransColor(0x8000);
    PixelSprite sprEnemy2	= getPixelSprite(21);
    sprEnemy2.setTransColor(0x8000);
    PixelSprite sprEnemy3	= getPixelSprite(31);
    sprEnemy3.setTransColor(0x8000);
    PixelSprite sprBoss1	= getPixelSprite(51);
    sprBoss1.setTransColor(0x8000);
    PixelSprite sprBoss2	= getPixelSprite(52);
    sprBoss2.setTransColor(0x8000);
    PixelSprite sprBoss3	= getPixelSprite(53);
    sprBoss3.setTransColor(0x8000);
    PixelSprite sprBoss4	= getPixelSprite(61);
    sprBoss4.setTransColor(0x8000);
    PixelSprite sprBoss5	= getPixelSprite(62);
    sprBoss5.setTransColor(0x8000);
    PixelSprite sprBoss6	= getPixelSprite(63);
    sprBoss6.setTransColor(0x8000);
    pxStart[1]		= getPixelSprite(71);
    pxStart[1].setTransColor(0x8000);
    pxStart[2]		= getPixelSprite(72);
    pxStart[2].setTransColor(0x8000);
    pxStart[3]		= getPixelSprite(73);
    pxStart[3].setTransColor(0x8000);
    pxFPS			= getPixelSprite(98);
    pxFPS.setTransColor(0x8000);
    pxURL			= getPixelSprite(99);
    pxURL.setTransColor(0x8000);

    pxPlayer		= new PixelSprite[6];
    // Frame i starts at x = i*45 and is 44 wide, so frames sit one pixel apart; i = 5 starts at
    // 225.
    for(int i=0 ; i<6 ; i++) {
      pxPlayer[i] = sprPlayer.createCopy(i*45, 0, 44, 48);
    }
    pxShot			= new PixelSprite[2];
    pxShot[0]		= sprPlayer.createCopy(315, 0, 6, 48);
    pxShot[1]		= sprPlayer.createCopy(270, 0, 44, 48);
    // Slots 0 to 4 are 12-square at stride 13 in row 0, slots 5 to 9 are 16-square at stride 17
    // from y 13, and slot 10 is a 32 by 8 piece.
    pxBullet		= new PixelSprite[11];
    for(int i=0 ; i<5 ; i++) {
      pxBullet[i]   = sprBullet.createCopy(i*13, 0, 12, 12);
      pxBullet[i+5] = sprBullet.createCopy(i*17, 13, 16, 16);
    }
    pxBullet[10]	= sprBullet.createCopy(0, 30, 32, 8);
    pxEnemy			= new PixelSprite[50];
    for(int i=0 ; i<7 ; i++) {
      pxEnemy[11+i] = sprEnemy1.createCopy(i*33, 0, 32, 32);
    }
    pxEnemy[18]		= sprEnemy1.createCopy(0, 33, 64, 64);
    pxEnemy[41]		= sprEnemy1.createCopy(65, 33, 128, 32);
    pxEnemy[21]		= sprEnemy2.createCopy(50, 0, 32, 48);
    pxEnemy[22]		= sprEnemy2.createCopy(0, 0, 26, 32);
    pxEnemy[23]		= sprEnemy2.createCopy(27, 0, 22, 48);
    pxEnemy[24]		= sprEnemy2.createCopy(141, 0, 32, 48);
    pxEnemy[25]		= sprEnemy2.createCopy(108, 0, 32, 48);
    pxEnemy[26]		= sprEnemy2.createCopy(0, 49, 64, 48);
    pxEnemy[27]		= sprEnemy2.createCopy(65, 49, 64, 48);
    // Slots 20, 29 and 43 come from createMirror on an already cut slot, so those source slots
    // must be filled first.
    pxEnemy[20]		= pxEnemy[21].createMirror(true, false);
    pxEnemy[28]		= sprEnemy2.createCopy(83, 0, 24, 48);
    pxEnemy[29]		= pxEnemy[28].createMirror(true, false);
    pxEnemy[42]		= sprEnemy2.createCopy(0, 98, 128, 16);
    pxEnemy[43]		= pxEnemy[42].createMirror(true, false);
    pxEnemy[31]		= sprEnemy3.createCopy(115, 65, 32, 24);
    pxEnemy[32]		= sprEnemy3.createCopy(0, 0, 48, 32);
    pxEnemy[33]		= sprEnemy3.createCopy(82, 0, 32, 48);
    pxEnemy[34]		= sprEnemy3.createCopy(49, 0, 32, 48);
    pxEnemy[35]		= sprEnemy3.createCopy(49, 49, 32, 32);
    pxEnemy[36]		= sprEnemy3.createCopy(0, 33, 48, 48);
    pxEnemy[37]		= sprEnemy3.createCopy(115, 0, 64, 64);
    pxEnemy[38]		= sprEnemy3.createCopy(82, 49, 32, 26);
    // Boss 1 uses all six slots 0 to 5, boss 2 only 0 and 1, and boss 3 all eight.
    pxBoss			= new PixelSprite[4][8];
    pxBoss[1][0]	= sprBoss1;
    pxBoss[1][1]	= pxBoss[1][0].createMirror(true,false);
    pxBoss[1][2]	= sprBoss4.createCopy(0, 0, 128, 180);
    pxBoss[1][3]	= sprBoss4.createCopy(0, 181, 128, 91);
    pxBoss[1][4]	= pxBoss[1][2].createMirror(true,false);
    pxBoss[1][5]	= pxBoss[1][3].createMirror(true,false);
    pxBoss[2][0]	= sprBoss2;
    pxBoss[2][1]	= sprBoss5;
    pxBoss[3][0]	= sprBoss3;
    pxBoss[3][1]	= sprBoss6.createCopy(0, 0, 83, 128);
    pxBoss[3][2]	= sprBoss6.createCopy(0, 129, 42, 62);
    pxBoss[3][4]	= sprBoss6.createCopy(43, 129, 30, 55);
    pxBoss[3][3]	= pxBoss[3][2].createMirror(true, false);
    pxBoss[3][5]	= pxBoss[3][4].createMirror(true, false);
    pxBoss[3][6]	= pxBoss[3][4].createMirror(false, true);
    pxBoss[3][7]	= pxBoss[3][5].createMirror(false, true);
    pxStar			= new PixelSprite[4];
    for(int i=0 ; i<4 ; i++) {
      pxStar[i]		= sprStar.createCopy(i*13, 0, 12, 12);
    }
  }
//================ フォント情報取得

//**************************************************
// フォント取得
//**************************************************
  public Font getFont(int size) {
    // Sizes outside 0 to 99 return null instead of indexing past the cache.
    if (size < 0) {
      return null;
    }
    if (size >= font.length) {
      return null;
    }
    if (font[size] != null) {
      return font[size];
    }
    // Each size is created once as a plain monospaced font and reused on later calls.
    font[size] = new Font("Monospaced", Font.PLAIN, size);
    return font[size];
  }

//**************************************************
// フォントメトリクス取得
//**************************************************
  public FontMetrics getFontMetrics(int size) {
    if (size < 0) {
      return null;
    }
    if (size >= fontMetrics.length) {
      return null;
    }
    if (fontMetrics[size] != null) {
      return fontMetrics[size];
    }
    // Uses getFont, so the 0 to 99 range and caching match the font cache.
    fontMetrics[size] = component.getFontMetrics(getFont(size));
    return fontMetrics[size];
  }

//================ 描画

//**************************************************
// バッファ描画
//**************************************************
  public void drawBuffer() {
    //画面下部黒塗り
    pxBuffer.fillRectHalf(0, height-12, width, 12, 0, -2);								//裏画面の塗りつぶし

    //画面下部にダウンロードサイトＵＲＬ表示
    pxBuffer.draw(pxURL, 2, height-11);

    //FPS表示
    drawFPS();

    //指定座標に表示
    pxBuffer.newPixels();
    // Drawn after newPixels so the image holds the finished frame; a null Graphics just skips the
    // copy for this frame.
    Graphics g	= component.getGraphics();											//コンポーネントからGraphicsオブジェクトを取得
    if (g != null) {
      g.drawImage(pxBuffer.getImage(), 0, 0, null);
      g.dispose();
    }
  }

//**************************************************
// 文字列の描画
//**************************************************
  public void drawString(PixelSprite px, String s, int x, int y) {
    // Each character picks a 12 by 12 chip from a 16-column sheet; for 'A' (0x41), a = 33, so the
    // source is column 1, row 2, at (12, 24).
    int len	= s.length();
    for (int i = 0;i < len;i++) {
      int a	= s.charAt(i);
      a	-= 0x20;
      // a = 0 (space) and codes from 0x60 up draw nothing but still advance x, so the text keeps
      // its width.
      if (a > 0 && a < 64) {
        px.draw(pxStringChip, x, y, 12, 12, a%16*12, a/16*12);
      }
      x	+= 12;
    }
  }

//**************************************************
// 数字の表示
//**************************************************
  public String formatNumber(int n, int width) {
    // Right-aligns n in width characters with space padding, or keeps only the last width
    // characters; formatNumber(42, 5) gives "   42".
    String		s;
    s	= "" + n;
    if (s.length() < width) {
      // The padding comes from a 20-character literal, so width minus the digit count must not
      // exceed 20.
      s	= "                    ".substring(0, width - s.length()) + s;
    } else {
      s	= s.substring(s.length() - width);
    }
    return s;
  }

  /**
   * Same as formatNumber but pads with zeros; formatNumber0(1234, 6) gives "001234" and
   * formatNumber0(1234567, 6) gives "234567".
   */
  public String formatNumber0(int n, int width) {
    String		s;
    s	= "" + n;
    if (s.length() < width) {
      s	= "00000000000000000000".substring(0, width - s.length()) + s;
    } else {
      s	= s.substring(s.length() - width);
    }
    return s;
  }

//**************************************************
// スコア、自機ストック、会話、ステージの描画
//**************************************************
  public void drawState(ParamManager pm) {
    //スコア、自機ストック描画
    if (pm.scoreNext1up <= pm.score) {
      // At most one extra life per call, with the next threshold 10000 points higher.
      pm.scoreNext1up += 10000;
      pm.stock++;
    }
    // A negative stock shows only the icon from frame 2, cropped 16 by 12 from offset (14, 12),
    // without a number.
    if (pm.stock >= 0) {
      drawString(pxBuffer, "" + pm.stock, 24, 6);
      pxBuffer.draw(pxPlayer[0], 6, 6, 16, 12, 14, 12);
    } else {
      pxBuffer.draw(pxPlayer[2], 6, 6, 16, 12, 14, 12);
    }
    if (pm.scoreTop < pm.score) {
      pm.scoreTop = pm.score;
    }
    drawString(pxBuffer, "SCORE " + formatNumber0(pm.score, 6), 54, 6);
    drawString(pxBuffer, "TOP " + formatNumber0(pm.scoreTop, 6), 234, 6);
    //会話表示
    if (pm.messageDisp > 0) {
      int len		= pm.message.length();
      // Chips are 12 wide, so len*6 is half the text width, which centres it.
      int x		= width/2 - len*6;
      // One more character appears every 3 calls, because messageDisp grows by one per call.
      int loop	= pm.messageDisp/3+1;
      pm.messageDisp++;
      if (loop < len+32) {
        // Past full length, the count alternates len and len-1 by parity; with len 10, messageDisp
        // 30 gives loop 11 and shows 9 characters, and 33 gives 12 and shows 10.
        if (loop > len) {
          loop	= len - ((loop-len)&1);
        }
        drawString(pxBuffer, pm.message.substring(0, loop), x, height/2 - 18);
      } else {
        // Ends once loop reaches len+32; for len 10 that is messageDisp 123.
        pm.messageDisp	= 0;															//会話フラグをクリア
      }
    }
    //ステージ表示
    if (pm.stageDisp > 0) {
      // stageDisp counts down: from 90 up the title opens out, from 30 to 89 it stands still, and
      // below 30 it leaves.
      if (pm.stageDisp >= 90) {
        int count = pm.stageDisp - 90;
        for (int i = 0 ; i < 320 ; i ++) {
          // Each one-pixel column i lands at (i-160)*(count+4)/4+192; when count is 0 that equals
          // i+32, which matches the still draw at x 32.
          pxBuffer.draw(pxStart[pm.stage], (i-160)*(count+4)/4+192, 128, 1, 80, i, 0);
        }
        for(int i=0 ; i<12 ; i++) {
          for(int j=0 ; j<12 ; j++) {
            // Draws a 12 by 12 grid of colour-0 squares of side count centred on 32-pixel cells,
            // so they shrink to nothing as count falls to 0.
            pxBuffer.fillRect(j*32 + 16 - count/2, i*32 + 16 - count/2, count, count, 0);
          }
        }
      } else if (pm.stageDisp < 30) {
        // count grows from 1 to 30 as stageDisp falls, increasing the sine wobble while the drawn
        // width stageDisp*320/30 shrinks.
        int count = 30 - pm.stageDisp;
        for (int i = 0 ; i < 80 ; i ++) {
          pxBuffer.drawZoom(pxStart[pm.stage], 192 + pm.sin[(count*10+i*10)%360]*count/256 - pm.stageDisp*320/60, (i-40)*(count+8)/8 + 168, pm.stageDisp*320/30, 1, 0, i, 320, 1);
        }
      } else {
        pxBuffer.draw(pxStart[pm.stage], 32, 128);											// スターターの描画
      }
      // When the counter reaches 0, waitEnemy is reset to 0.
      pm.stageDisp--;
      if (pm.stageDisp == 0) {
        pm.waitEnemy	= 0;
      }
    }
  }

//**************************************************
// キャラクタの描画
//**************************************************
  public void drawChar(ParamManager pm) {
    try {
      // Layers 0 to 3 are drawn in order, so higher layers cover lower ones; within a layer, slots
      // go from last to first.
      for (int cnt = 0 ; cnt < 4 ; cnt ++) {													// キャラクタの描画
        for (int i = ParamManager.MAX_DATA - 1 ; i >= 0 ; i --) {
          ParamData data = pm.datas[i];
          if (data.image != null && data.layer == cnt) {
            if (data.typeDraw == 0) {
              // Positions are fixed point with 8 fraction bits, so x = 0x1400 is pixel 20, and the
              // image is centred on that point.
              pxBuffer.draw(data.image, (data.x >> 8) - data.image.getWidth() /2, (data.y >> 8) - data.image.getHeight() /2);
            } else if (data.typeDraw == 1) {
              pxBuffer.drawHalf(data.image, (data.x >> 8) - data.image.getWidth() /2, (data.y >> 8) - data.image.getHeight() /2, data.rate);
            } else if (data.typeDraw == 2) {
              pxBuffer.drawDest(data.image, (data.x >> 8) - data.image.getWidth() /2, (data.y >> 8) - data.image.getHeight() /2, data.rate);
            } else if (data.typeDraw == 3) {
              pxBuffer.drawFilter(data.image, (data.x >> 8) - data.image.getWidth() /2, (data.y >> 8) - data.image.getHeight() /2, 0xffffff, -1);
            } else if (data.typeDraw == 4) {
              // rate is in sixteenths: the drawn size is size*rate/16 and the offset half of that,
              // so rate 16 draws at original size.
              pxBuffer.drawZoomDiff(data.image, (data.x >> 8) - data.image.getWidth()*data.rate/32, (data.y >> 8) - data.image.getHeight()*data.rate/32, data.image.getWidth()*data.rate/16, data.image.getHeight()*data.rate/16);
            } else if (data.typeDraw == 5) {
              pxBuffer.drawFilter(data.image, (data.x >> 8) - data.image.getWidth() /2, (data.y >> 8) - data.image.getHeight() /2, data.rate, -1);
            } else if (data.typeDraw == 6) {
              // Draws two stretched copies: one widened by rate*5 percent and flattened by rate
              // percent, the other with the axes swapped.
              pxBuffer.drawZoomDiff(data.image, (data.x >> 8) - data.image.getWidth()*(100 + (data.rate*5))/200, (data.y >> 8) - data.image.getHeight()*(100 - data.rate)/200, data.image.getWidth()*(100 + (data.rate*5))/100, data.image.getHeight()*(100 - data.rate)/100);
              pxBuffer.drawZoomDiff(data.image, (data.x >> 8) - data.image.getWidth()*(100 - data.rate)/200, (data.y >> 8) - data.image.getHeight()*(100 + (data.rate*5))/200, data.image.getWidth()*(100 - data.rate)/100, data.image.getHeight()*(100 + (data.rate*5))/100);
            }
          }
        }
      }
    } catch (Exception e) {
      // Any exception stops the rest of this frame's character drawing and shows a message in the
      // applet status bar instead.
      component.showStatus("★ひゃ！お絵かきに失敗してるわはー");
    }
  }

//================ パフォーマンスの表示

//**************************************************
// ＦＰＳの描画
//**************************************************
  private void drawFPS() {
    // Once at least 1000 ms have passed, the frames counted in that window become fps and
    // sync.count is captured and reset.
    timeCurrent		= System.currentTimeMillis();										//時間計測
    if (timeCurrent >= timeLast + 1000L) {												//1秒経過比較
      timeLast		= timeCurrent;
      fps				= timeCount;
      timeCount		= 0;
      syncCount		= sync.count;
      sync.count		= 0;
    }
    timeCount++;
    // Crops a 20 by 9 label from x 50 of the FPS sheet, then one digit each for tens and ones at
    // 5-pixel strides, so 123 shows as 23.
    pxBuffer.draw(pxFPS, width - 30, height-11, 20, 9, 50, 0);
    pxBuffer.draw(pxFPS, width - 10, height-11, 4, 9, fps/10%10*5, 0);
    pxBuffer.draw(pxFPS, width - 5 , height-11, 4, 9, fps%10*5, 0);
  }

//**************************************************
// ＦＰＳの取得
//**************************************************
  public int getFPS() {
    return fps;
  }

//================ ダウンロード

//**************************************************
// ファイルからバイト配列を読み込む
//**************************************************
  public byte[] getFileData(URL url, String fileName) {
    // Reads the whole resource in 8192-byte steps into a growing buffer while drawing a loading
    // screen and progress bar.
    byte[] 		buff	= new byte[8192];
    int			bn		= 0;
    int			wk;
    Graphics	g		= null;
    if (component != null) {
      g			= component.getGraphics();											//コンポーネントからGraphicsオブジェクトを取得
      if (g != null) {
        g.fillRect(0, 0, this.width, this.height);
        g.setFont(getFont(24));
        g.setColor(new Color(0x00, 0x99, 0x00));
        g.drawString("わはキャノン", 18, 42);
        g.setColor(new Color(0x99, 0xff, 0x99));
        g.drawString("わはキャノン", 16, 40);
        g.setFont(getFont(16));
        g.setColor(Color.white);
        g.drawString("Resource Download...", 16, 64);
      }
    }
    // try-with-resources closes the stream even when a read fails.
    try (InputStream is	= new URL(url, fileName).openStream()) {
      do {
        // Grows the buffer by 8192 whenever fewer than 8192 bytes are free, so the read below
        // always has room for a full step.
        if (bn + 8192 > buff.length) {
          byte[] buffNew	= new byte[buff.length + 8192];
          for (int i = 0 ; i < bn ; i ++) {
            buffNew[i]	= buff[i];
          }
          buff		= buffNew;
        }
        // The loop stops when read returns -1 at end of stream.
        wk	= is.read(buff, bn, 8192);							// データ読み込み
        if (wk > 0) {
          bn		+= wk;
        }
        if (g != null) {
          g.drawRect(16, 72, 200, 16);
          // The bar width is bn*200/193124, so it reaches the full 200 pixels at 193124 bytes.
          g.fillRect(16, 72, bn*200/193124, 16);
        }
      } while (wk > 0);
    } catch (IOException e) {
      // On failure the bytes read so far are still returned, possibly none, so later archive reads
      // can go out of range.
      System.out.println("Can't open URL " + fileName);
    }
    if (g != null) {
      g.drawString("Initialize...", 16, 112);
      g.dispose();
    }
    // Trims the result to exactly bn bytes.
    byte[] buffNew	= new byte[bn];
    for (int i = 0 ; i < bn ; i ++) {
      buffNew[i]	= buff[i];
    }
    return buffNew;
  }

//================ アーカイブ

//**************************************************
// イメージ取得
//**************************************************
  public Image getImage(int no) {
    // Toolkitを生成
    Toolkit	tk			= Toolkit.getDefaultToolkit();

    // イメージデータを抜き出す（リトルエンディアンの開始・終了オフセット）
    int		offset;
    // For no = 3 the start offset is read from bytes 12 to 15 and the end offset from bytes 16 to
    // 19.
    int		dataOffset	= no*4;
    offset				= (archive[dataOffset+0]&0xff) + (archive[dataOffset+1]&0xff)*0x100 + (archive[dataOffset+2]&0xff)*0x10000 + (archive[dataOffset+3]&0xff)*0x1000000;
    int		offsetEnd	= (archive[dataOffset+4]&0xff) + (archive[dataOffset+5]&0xff)*0x100 + (archive[dataOffset+6]&0xff)*0x10000 + (archive[dataOffset+7]&0xff)*0x1000000;
    // Toolkit decodes the image from the archive slice without copying it out first.
    Image	im			= tk.createImage(archive, offset, offsetEnd - offset);

    // 読み込みが完了するまで待つ
    MediaTracker	mt	= new MediaTracker(component);
    // Blocks until the image is loaded so callers can read its size; an interrupt is ignored and
    // the image is returned as it is.
    try {
      mt.addImage(im, 0);
      mt.waitForAll();
    } catch (InterruptedException e) {
    }
    return im;
  }

//**************************************************
// スプライトイメージ生成
//**************************************************
  public PixelSprite getPixelSprite(int no) {
    // getImage waits for loading, so the width and height passed to the new sprite are known.
    Image			im		= getImage(no);
    PixelSprite		sprite	= new PixelSprite(null, im.getWidth(null), im.getHeight(null));
    sprite.drawImage(im, 0, 0);
    return sprite;
  }

//**************************************************
// アーカイブからデータテーブル取得
//**************************************************
  public byte[] getDataTable(int no) {
    int		offset;
    int		dataOffset	= no*4;
    offset				= (archive[dataOffset+0]&0xff) + (archive[dataOffset+1]&0xff)*0x100 + (archive[dataOffset+2]&0xff)*0x10000 + (archive[dataOffset+3]&0xff)*0x1000000;
    int		offsetEnd	= (archive[dataOffset+4]&0xff) + (archive[dataOffset+5]&0xff)*0x100 + (archive[dataOffset+6]&0xff)*0x10000 + (archive[dataOffset+7]&0xff)*0x1000000;

    // データテーブルを返す
    if (offset > offsetEnd) {
      // A start above the end returns null, while equal offsets yield an empty table.
      return null;
    }
    // Returns a copy, so callers can change it without touching the archive.
    byte[] table	= new byte[offsetEnd - offset];
    for (int i = 0 ; i < offsetEnd - offset ; i ++) {
      table[i]	= archive[offset+i];
    }
    return table;
  }
}
