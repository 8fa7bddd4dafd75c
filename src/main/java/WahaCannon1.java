/*
 * Runs a scrolling shooter as an applet. init creates and starts a SynchroWait2 frame timer, and
 * destroy stops it. run builds the keyboard, mouse, image, map and parameter helpers and gives
 * them all to one ParamManager, then repeats title screen, game setup and stage play while the
 * timer is running. Every frame goes through checkFocus, draws into images.pxBuffer, then calls
 * images.drawBuffer and sync.sleep. Screen changes use a block-wise fade built from a snapshot of
 * the buffer, and paint only copies pxBuffer to the screen.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Graphics;
import java.net.MalformedURLException;
import java.net.URL;

//******************************************
// WahaCannon1
//******************************************
public class WahaCannon1 extends Applet implements Runnable {

//* static parameter ***********************
	// default畫面大小
	public static final int WIDTH = 384;
	public static final int HEIGHT = 384;

//*パラメータ ************************
	// 遊び場所
	private MouseChecker mouse;	// マウスの座標・クリックを調べる奴
	private KeyFlagTable key;	// キーボード全般を調べる奴
	private SynchroWait2 sync;	// 瞬間時間を調べる奴

	// マップ表示
	private MapManager maps;	// マップ・データ・データ類
	private ImageManager images;	// 画像情報・情報類

	// パラメータ
	private ParamManager params;

	// DataStage読み込み
	private byte[] dataStage;

	// ゲーム部分
	private boolean rapid;		// １回隔きモード
	/**
	 * Increased once per checkFocus call; its low five bits trigger the frame-rate check every 32
	 * frames.
	 */
	private int count;		// ﾌﾚｰﾑｶｳﾝﾀ
	/**
	 * Base wait passed to sync; starts at 20, and checkFocus keeps it between 2 and 40. Rapid mode
	 * passes half of it.
	 */
	private int slow;		// 遅いフレーム命令
	/**
	 * Frames left before frame-rate tuning may resume; set to 90 after fades and stage loads, and
	 * to 60 after a pause.
	 */
	private int countNotAdjust;	// 調整しないカウント, Focusを失ったときなど
	/**
	 * Background offsets; scrollY moves by 1 each frame modulo HEIGHT and is reset to 0 by
	 * initializeStage.
	 */
	private int scrollX, scrollY;	// スクロール用

//*INIT *****************************
	// 初期化関数
	public void init( ) {
		// とりあえず初性
		slow = 20;
		rapid = false;

		// 待つやつ作る
		sync = new SynchroWait2( this, slow );
		// The timer is created with the initial wait of 20 before any game objects exist, so paint
		// must tolerate null images.
		sync.start( );
	}
	// うちきり関数
	public void destroy( ) {
		// 待つやつ殺す
		sync.stop( );
	}

//*描写関数 *************************
	public void paint( Graphics g ) {
		// 画像が読み込まれているか
		if ( images == null || images.pxBuffer == null ) {
			// Nothing is drawn until run has built the image manager and its buffer.
			return;
		}

		g.drawImage( images.pxBuffer.getImage( ), 0, 0, null );
	}

//*RUN *****************************
	// スレッド開始
	public void run( ) {
		// キーボード監視
		key = new KeyFlagTable( this );

		// マウス接続
		mouse = new MouseChecker( this );

		// 画像プログラムを立てます
		images = new ImageManager( this, WIDTH, HEIGHT );
		// The applet, images and params share one timer, so a wait change made here affects every
		// frame loop.
		images.sync = sync;

		// マッププログラム
		maps = new MapManager( this, images );

		// パラメータプログラム
		params = new ParamManager( );
		// Every helper is handed to params so that its move and encount work on the same input and
		// image state as this loop.
		params.sync = this.sync;
		params.mouse = this.mouse;
		params.key = this.key;
		params.maps = this.maps;
		params.images = this.images;

		// 幅と高さ
		params.width = WIDTH;
		params.height = HEIGHT;

		// フォーカスイベントをもらう
		this.requestFocus( );

		// ゲームループ
		while( sync.isRunning( ) ) {
			// タイトル画面ループ
			if ( sync.isRunning( ) ) {
				// Each phase checks the timer again, so a stop during one phase skips the phases
				// after it.
				loopTitle( );
			}
			// ゲーム初期化
			if ( sync.isRunning( ) ) {
				initializeGame( );
			}

			// ゲームループメイン
			if ( sync.isRunning( ) ) {
				loopMain( );
			}
		}
	}

//*ゲーム初期化 ***************************
	// ゲームの初期化
	public void initializeGame( ) {
		// 動作ステージなど
		params.stage = 1;	// 1から3
		params.score = 0;
		// Nine lives at start, with an extra life due at 10000 points.
		params.stock = 9;
		params.scoreNext1up = 10000;
	}

//* ゲームループ準備 ***********************
	// ゲーム準備
	public boolean initializeStage( int inStage ) {
		// Mode 1 means play. loopMain leaves its frame loop as soon as params changes it: 3 is
		// game over and any other value counts as stage clear.
		params.mode = 1;	// GAME START
		params.waitEnemy = 0;	// 敵待ち時間

		// スクロールカウント
		scrollY = 0;
		scrollX = 0;

		// ステージ読み込み
		if ( this.maps.initializeStage( params, images ) ) {
			// 調整しないフレーム数
			countNotAdjust = 90;
			// A stage that fails to load returns false, which ends loopMain's stage loop.
			return true;
		} else {
			return false;
		}
	}

//*ゲーム中のカウント ***********************************
	// 1ループを調整する
	public void checkFocus( ) {
		// Centers a 132 by 12 box: x = 192 - 66 = 126 and y = 192 - 6 = 186.
		int w = 132, h = 12;
		int x = WIDTH / 2 - w / 2, y = HEIGHT / 2 - h / 2;

		// フォーカスが移ったときに、ゲンツウィンドウを止まらせる
		if ( ! key.isFocus( ) ) {
			// Half-dims the area behind the message and frames it with five nested outlines.
			images.pxBuffer.fillRectHalf( x - 8, y - 8, w + 16, h + 16, 0x000000, -2 );
			images.pxBuffer.drawRect( x - 9, y - 9, w + 18, h + 18, 0x000099 );
			images.pxBuffer.drawRect( x - 8, y - 8, w + 16, h + 16, 0x66cc );
			images.pxBuffer.drawRect( x - 7, y - 7, w + 14, h + 14, 0x99ccff );
			images.pxBuffer.drawRect( x - 6, y - 6, w + 12, h + 12, 0x66cc );
			images.pxBuffer.drawRect( x - 5, y - 5, w + 10, h + 10, 0x000099 );
			images.drawString( images.pxBuffer, "CLICK HERE!", x, y );
			images.drawBuffer( );

			// フォーカスが戻るまで待つ
			while( sync.isRunning( ) && !key.isFocus( ) ) {
				try {
					Thread.sleep( 250 );
				} catch ( InterruptedException e ) {
				}
			}

			// 多分クリック待ち？
			while( sync.isRunning( ) &&
				( mouse.l ||
				  key.SHOT1 || key.SHOT2 ) ) {
				// Waits until the mouse button and both shot keys are released, so the click that
				// gave focus back does not count as game input.
				try {
					Thread.sleep( 250 );
				} catch ( InterruptedException e ) {
				}
			}
		}

		// これ重要
		key.trans( );

		// 描写間隔を調整する
		count ++;

		// 32フレームごとにFPSを見て待ち時間を調整
		if ( 	( count & 0x1f ) == 0 &&
			countNotAdjust <= 0			) {
			int fps = images.getFPS( );

			// rapid
			if ( rapid ) { fps /= 2; }

			// Worked case: slow 20 with a measured 40 fps gives slow 21. A reading of 20 gives 19.
			// Readings of 31 and 32 leave it unchanged, and in rapid mode the reading is halved
			// first.
			if ( fps > 15 && fps < 31 && slow > 2 ) {
				// この辺を調整
				slow --;

				// In rapid mode integer division halves the wait, so slow 21 sends 10.
				sync.setSynchroTime( rapid ? slow / 2 : slow );
			}
			if ( fps > 32 && slow < 40 ) {
				// この辺を調整
				slow ++;

				sync.setSynchroTime( rapid ? slow / 2 : slow );
			}
		}

		// 調整しないカウンタを下げる
		if ( countNotAdjust > 0 ) {
			// Counts down one per frame until tuning is allowed again.
			countNotAdjust --;
		}
	}

//* フェードイン ***************************
	// フェードイン
	public void drawFadeIn( ) {
		// シルエット抜き
		PixelSprite offSc = new PixelSprite(this, WIDTH, HEIGHT );
		if ( offSc == null ) {
			return;
		}
		// イメージデータ書き込み
		offSc.draw( images.pxBuffer, 0, 0 );
		// The buffer is cleared after the snapshot, so the pieces appear on black.
		images.pxBuffer.fillRect( 0, 0, WIDTH, HEIGHT, 0x000000 );

		// Thirty-two steps: the 384-pixel screen is split into 6 by 6 cells of 64 pixels. At step
		// t each 32-pixel quadrant of a cell gets a (t+1)-pixel square piece of the snapshot, with
		// offsets shifted by t. At t = 30 the pieces are 31 pixels, and step 31 draws the whole
		// image.
		for( int t=0; t<32 && sync.isRunning( ) ; t++ ) {
			// ブロック描写
			if ( t < 31 ) {
				for( int y=0; y<6; y++ ) {
					for( int x=0; x<6; x++ ) {
						int dw, dh;

						// destx, desty, w, h, srcx, srcy

						// 1/4ブロック描写
						dw = t+1; dh = t+1;
						images.pxBuffer.draw( offSc, x*64, y*64, dw, dh, x*64+31-t, y*64+31-t );
						images.pxBuffer.draw( offSc, x*64+32, y*64+31-t, dw, dh, x*64+63-t, y*64 );
						images.pxBuffer.draw( offSc, x*64+31-t, y*64+32, dw, dh, x*64, y*64+63-t );
						images.pxBuffer.draw( offSc, x*64+63-t, y*64+63-t, dw, dh, x*64+32, y*64+32 );
					}
				}
			} else { // 最後は単純にイメージを描写する
				images.pxBuffer.draw( offSc, 0, 0 );
			}
			images.drawBuffer( );

			sync.sleep( );
		}
		// Keeps the slow fade frames from being used to retune the wait.
		countNotAdjust = 90;
	}

//* フェードアウト ***************************
	// フェードアウト
	public void drawFadeOut( ) {
		// シルエット抜き描写
		PixelSprite offSc = new PixelSprite(this, WIDTH, HEIGHT );
		if ( offSc == null ) {
			return;
		}
		// イメージデータ書き込み
		offSc.draw( images.pxBuffer, 0, 0 );

		// Runs the fade-in steps backwards: t = 31 shows the full image, t = 30 down to 1 draw
		// shrinking pieces, and t = 0 leaves only black.
		for( int t=31; t>=0 && sync.isRunning( ) ; t-- ) {
			// 画面更新
			images.pxBuffer.fillRect( 0, 0, WIDTH, HEIGHT, 0x000000 );

			// ブロック描写
			if ( t < 31 ) {
				if ( t != 0 ) { // 最後は単純にイメージを消す
					for( int y=0; y<6; y++ ) {
						for( int x=0; x<6; x++ ) {
							int dw, dh;

							// destx, desty, w, h, srcx, srcy
							dw = t+1; dh = t+1;

							// 1/4ブロック描写
							images.pxBuffer.draw( offSc, x*64, y*64, dw, dh, x*64+31-t, y*64+31-t );
							images.pxBuffer.draw( offSc, x*64+32, y*64+31-t, dw, dh, x*64+63-t, y*64 );
							images.pxBuffer.draw( offSc, x*64+31-t, y*64+32, dw, dh, x*64, y*64+63-t );
							images.pxBuffer.draw( offSc, x*64+63-t, y*64+63-t, dw, dh, x*64+32, y*64+32 );
						}
					}
				}
			} else {
				images.pxBuffer.draw( offSc, 0, 0 );
			}
			images.drawBuffer( );

			sync.sleep( );
		}
		countNotAdjust = 90;
	}

//*メニューループ ***************************
	// タイトル画面 タイトル画面
	public void loopTitle( ) {
		// Set while a confirm input is held; the loop ends on the first frame after it is
		// released.
		int sControl = 0; // 1: 決定ボタンが押された
		int count = 0;
		int select = 0;	 // 0, 1
		// Sprite 94 holds both menu entries, stacked at rows 0 and 48.
		PixelSprite menuSp = images.getPixelSprite( 94 );

		// Title Bacground
		images.pxField = images.getPixelSprite( 95 );
		images.pxBuffer.draw( images.pxField, 0, 0 );

		// フェードイン
		drawFadeIn( );

		// 全体ループ
		while( sync.isRunning( ) ) {
			// イベントチェック
			checkFocus( );

			// メニュー表示
			images.pxBuffer.draw( images.pxField, 0, 0 );
			// The two 144 by 48 entries are drawn at y 240 and 304, and the mouse tests below use
			// the same rectangles.
			images.pxBuffer.draw( menuSp, 24, 240, 144, 48, 0, 0 );
			images.pxBuffer.draw( menuSp, 24, 304, 144, 48, 0, 48 );

			// 状態変化
			if ( key.rUP || key.rDOWN || key.rLEFT || key.rRIGHT ) {
				// With only two entries, any arrow flag simply flips the choice.
				select = ( select == 0 ? 1 : 0 );
			}

			// セレクションチェック
			if ( mouse.x >= 24		&&
				 mouse.x < 24 + 144	&&
				 mouse.y >= 240		&&
				 mouse.y < 240 + 48	) {	select = 0;	}

			if ( mouse.x >= 24		&&
				 mouse.x < 24 + 144	&&
				 mouse.y >= 304		&&
				 mouse.y < 304 + 48	) {	select = 1;	}

			// 選択状態、トランルーセント
			if ( select == 0	) {
				// The entry that is not selected is shaded: choice 0 dims the lower one.
				images.pxBuffer.fillRectHalf( 24, 304, 144, 48, 0x009900, -3 );
			} else {
				images.pxBuffer.fillRectHalf( 24, 240, 144, 48, 0x009900, -3 );
			}

			images.drawBuffer( );

			// これ必要
			sync.sleep( );

			// ループカウント
			count ++;

			// これでゲンツが決まったら終わる
			if (	mouse.l
				|| key.nSHOT1
				|| key.nSHOT2 	|| key.nENTER ) {
				sControl = 1;
			} else if ( sControl == 1 ) {
				break;
			}
		}

		// セレクト
		rapid = ( select != 0 );
		// The second entry turns on rapid mode and halves the wait, so slow 20 gives 10.
		sync.setSynchroTime( rapid ? slow / 2 : slow );

		// フェードアウト
		drawFadeOut( );
	}

//*ゲームループメイン ***************************
	// ゲームループメイン
	public void loopMain( ) {

		// Loops over stages until a stage fails to load or a return below ends the game.
		for( ; sync.isRunning( ) && initializeStage( params.stage ) ; ) {
			// 全体ループ
			gameLoop:
			while( sync.isRunning( ) ) {
				// イベントチェック
				checkFocus( );

				// pause command
				if ( key.ESC ) {
					// Waits for ESC to be released, then pressed, then released again, so one tap
					// pauses and a second tap resumes.
					for( ; key.ESC && sync.isRunning( ); ) {
						try {
							Thread.sleep( 50 );
						} catch ( InterruptedException e ) {
						}
					}
					for( ; !key.ESC && sync.isRunning( ); ) {
						try {
							Thread.sleep( 50 );
						} catch ( InterruptedException e ) {
						}
					}
					for( ; key.ESC && sync.isRunning( ); ) {
						try {
							Thread.sleep( 50 );
						} catch ( InterruptedException e ) {
						}
					}

					// ポーズ明けはしばらく調整しない
					countNotAdjust = 60;
				}


				// その他処理 スクロール画面をかく
				params.move( );
				// Game state is updated before the background is redrawn.
				params.encount( );

				switch( params.stage ) {
					// 1
					case 1:
						// Worked case: player.x 0 gives (384 + 192 - 0) % 384 = 192, and player.x
						// 204800 gives 92. The four draws tile the field so it wraps on both axes.
						scrollX = ( WIDTH * 1 + ( WIDTH / 2 ) - ( params.player.x / 2048 ) ) % WIDTH;
						scrollY = ( scrollY + 1 ) % HEIGHT;
						images.pxBuffer.draw( images.pxField, scrollX, scrollY );
						images.pxBuffer.draw( images.pxField, scrollX - WIDTH, scrollY );
						images.pxBuffer.draw( images.pxField, scrollX, scrollY - HEIGHT );
						images.pxBuffer.draw( images.pxField, scrollX - WIDTH, scrollY - HEIGHT );
						break;
					// 2
					case 2:
						// 海の本をつくる \
						// 個人スクロール画面
						final int R = 192;
						int[] data1 = images.pxField.getDatas( );
						int[] data2 = images.pxBuffer.getDatas( );
						scrollX = ( ( WIDTH * 1 + ( WIDTH / 2 ) ) - ( params.player.x / 2048 ) ) % WIDTH;
						scrollY = ( scrollY + 1 ) % HEIGHT;
						// Two rows are written per pass. Even rows come from field rows moving
						// down one per frame with an extra offset of R. Odd rows come from rows
						// moving three per frame the other way, so the two sets of rows scroll at
						// different speeds.
						for( int i=0; i<HEIGHT; i+=2 ) {
							System.arraycopy( data1, ( i + scrollY                   ) % HEIGHT * WIDTH + R                + scrollX, data2, i*WIDTH		, WIDTH );
							System.arraycopy( data1, ( i + ( HEIGHT * 3 ) - scrollY * 3 ) % HEIGHT * WIDTH + WIDTH - scrollX, data2, i*WIDTH + WIDTH	, WIDTH );
						}
						break;
					// 3
					default:
					// Any stage number other than 1 or 2 uses this wavy background.
					case 3:
						// 海の本をつくる \
						int[] data1_ = images.pxField.getDatas( );
						int[] data2_ = images.pxBuffer.getDatas( );
						scrollX = ( WIDTH * 1 + ( WIDTH / 2 ) - ( params.player.x / 2048 ) ) % WIDTH;
						scrollY = ( scrollY + 1 ) % HEIGHT;
						for( int i=0; i<HEIGHT; i++ ) {
							// Each row's source is offset vertically and horizontally by
							// params.sin entries (index modulo 360, divided by 32). Adding WIDTH *
							// 4 keeps the row expression non-negative before the modulo.
							System.arraycopy( data1_,
								( i - scrollY * 1 + params.sin[( scrollY * 5 + i * 5 ) % 360]/32 + WIDTH * 4 ) % HEIGHT * WIDTH + WIDTH - scrollX + 8 - params.sin[( scrollY * 4 + i * 5 ) % 360] / 32,
								data2_, i*WIDTH, WIDTH );
						}
						break;
				} // end case

				// その他処理 文字と状態を描写
				images.drawChar( params );
				images.drawState( params );
				images.drawBuffer( );

				// これ必要
				sync.sleep( );

				// ゲームオーバーチェック
				if ( params.mode != 1 ) {
					// Any mode other than 1 ends play on this stage.
					break gameLoop;
				}
			}
			// Clears the message display before the clear or game-over screens.
			params.messageDisp = 0;

			// GAME OVER
			if ( params.mode == 3 ) {
				if ( sync.isRunning( ) ) {
					loopGameOver( );
				}
				// After game over, control returns to run, which shows the title again.
				return;
			} else {
				// クリアルーチン
				if ( sync.isRunning( ) ) {
					loopClear( );
				}
			}

			// ステージインクリメント
			params.stage ++;
			// Clearing stage 3 shows the ending and then returns to the title.
			if ( params.stage > 3 ) {
				if ( sync.isRunning( ) ) {
					loopClearAll( );
				}
				return;
			}

		}
	}

//*ステージクリア ***************************
	// ステージクリア
	public void loopClear( ) {
		drawFadeOut( );
	}

//*クリア ***************************
	// エンディング
	public void loopClearAll( ) {
		// スコア、エンドページ
		URL url;

		// 新しい絵
		images.pxField = images.getPixelSprite( 96 );
		// スコア、復活はしないため無限大値
		params.score += params.stock * 3000;
		// Each remaining life adds 3000 points, so 9 lives add 27000. The next extra-life score is
		// pushed to the largest int so no further life is granted.
		params.scoreNext1up = Integer.MAX_VALUE;

		// 新しい絵を書く
		images.pxBuffer.draw( images.pxField, 0, 0 );
		images.drawState( params );

		// フェードイン
		drawFadeIn( );

		// 完了ページを開く
		AppletContext appletContext = getAppletContext( );
		try {
			// Opens clear.html from the applet's code base in a window named GameClearPage. Any
			// failure is ignored and the wait for input goes on.
			url = new URL( getCodeBase( ).toString( ) + "clear.html" );
			appletContext.showDocument( url, "GameClearPage" );

		} catch ( MalformedURLException exc ) {
			// ブラウザでだめ

		} catch ( Exception exc ) {
			// 別もんがでたとき
		}

		// マウスが押されるのを待つ
		for( ; sync.isRunning( ) ; ) {
			try {
				Thread.sleep( 100 );
			} catch ( InterruptedException e ) {
			}
			// Latches the key state on each poll so the n-flags reflect new presses.
			key.trans( );

			if (	mouse.l ||
				key.nSHOT1 || key.nSHOT2 || key.nENTER
			) {
				break;
			}
		}

		// フェードアウト
		drawFadeOut( );
	}

//*ゲームオーバー ***************************
	public void loopGameOver( ) {
		// GAME OVERの表示、wait

		// 新しい絵
		images.pxField = images.getPixelSprite( 97 );

		// 新しい絵を書く
		images.pxBuffer.draw( images.pxField, 0, 0 );

		// フェードイン
		drawFadeIn( );
		// Latches input once after the fade, before polling begins.
		key.trans( );

		// マウスが押されるのを待つ
		for( ; sync.isRunning( ) ; ) {
			try {
				Thread.sleep( 50 );
			} catch ( InterruptedException e ) {
			}
			key.trans( );

			if (	mouse.l ||
				key.nSHOT1 || key.nSHOT2 || key.nENTER
			) {
				break;
			}
		}

		// フェードアウト
		drawFadeOut( );

	}

	/**
	 * The game thread is started in init and stopped in destroy, not here.
	 */
	public void start( ) {
	}

	public void stop( ) {
	}

}  //*end class
