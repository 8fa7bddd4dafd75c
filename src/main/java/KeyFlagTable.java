/*
 * Tracks keyboard state from AWT key and focus events on one component. keyPressed and keyReleased
 * record each key code in a 256-entry table, and setKeyFlag then rebuilds every held flag
 * (directions, actions, function keys, four custom keys) from that table. A frame loop calls
 * trans() once per cycle to get the n* flags (held now but not at the previous trans) and to move
 * the i* press latches into r*. keyTyped separately keeps the last typed characters in an optional
 * fixed-size buffer read by getCommand and isCommand. Losing focus clears the table and the held
 * flags.
 */
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

// キーの状態を管理します。
// trans() で現在の状態に遷移します。
// true = 押されている  false = 押されていない

public class KeyFlagTable implements KeyListener , FocusListener {
  public  boolean LEFT, RIGHT, UP, DOWN;  // カーソルキー
  public  boolean SPACE, SHIFT, CTRL, ALT, ENTER, ESC, TAB; // 機能キー
  public  boolean PAUSE, JUMP, HIT, SHOT1, SHOT2;  // 操作キー
  public  boolean KEY1, KEY2, KEY3, KEY4; // ユーザーキー $1 - $4

	public static KeyEvent keyCode ; 

  // 現在の状態（前のフレームでなかったもののみ）
  public  boolean nLEFT, nRIGHT, nUP, nDOWN, nSPACE, nSHIFT ;
  public  boolean nCTRL, nALT, nENTER, nESC, nTAB;
  public  boolean nPAUSE, nJUMP, nHIT, nSHOT1, nSHOT2;
  public  boolean nKEY1, nKEY2, nKEY3, nKEY4;

  // 前回の trans() 以降に押下イベントがあったもの（キーリピートを含む）
  public  boolean rLEFT, rRIGHT, rUP, rDOWN;

  /**
   * Held flags as of the last trans(); a key held across two calls gives its n* flag true on the
   * first call and false on the second.
   */
  private boolean oLEFT, oRIGHT, oUP, oDOWN, oSPACE, oSHIFT;
  private boolean oCTRL, oALT, oENTER, oESC, oTAB;
  private boolean oPAUSE, oJUMP, oHIT, oSHOT1, oSHOT2;
  private boolean oKEY1, oKEY2, oKEY3, oKEY4;
  /**
   * Latched true by any press event for a direction, including auto-repeat, between two trans()
   * calls; trans copies them to r* and resets them.
   */
  private boolean iLEFT, iRIGHT, iUP, iDOWN;
  /**
   * Key codes for KEY1..KEY4; they stay 0 until setCustomKeyCode, so those flags read table[0]
   * until then.
   */
  private int kKEY1, kKEY2, kKEY3, kKEY4 ;

  /**
   * Indexed by key code; codes outside 0..255 are not recorded.
   */
  private boolean[] table = new boolean[256];
  /**
   * A size of 0 turns capture off, and keyTyped, getCommand and clearCommand then never touch the
   * buffer.
   */
  private int captureSize;
	private char[] captureBuffer = null;
  private boolean focus = true;
  private boolean captureUpdate = false;
	private boolean repeat = false ;

  public KeyFlagTable(Component component) {
    kKEY1 = kKEY2 = kKEY3 = kKEY4 = 0;
    LEFT = RIGHT = UP = DOWN = false;
    SPACE = SHIFT = CTRL = ALT = ENTER = ESC = TAB = false;
    PAUSE = JUMP = HIT = SHOT1 = SHOT2 = false;
    KEY1 = KEY2 = KEY3 = KEY4 = false;

    nLEFT = nRIGHT = nUP = nDOWN = nSPACE = nSHIFT = false;
    nCTRL = nALT = nENTER = nESC = nTAB = false;
    nPAUSE = nJUMP = nHIT = nSHOT1 = nSHOT2 = false;
    nKEY1 = nKEY2 = nKEY3 = nKEY4 = false;

    rLEFT = rRIGHT = rUP = rDOWN = false;
    iLEFT = iRIGHT = iUP = iDOWN = false;

    // With a null component no listeners are registered, so the flags change only if the listener
    // methods are called directly.
    if (component != null) {
      component.addKeyListener(this); // Applet に Key イベントを登録
      component.addFocusListener(this); // Focus イベントを登録
			component.requestFocus() ;
    }
  }

  // キーイベントを処理する（最初にAWTからレシーブされる）
  public void keyPressed(KeyEvent e) {
    setKeyFlag(e, true);
	  repeat = true ;
  }

	// キーを離した時の処理
  public void keyReleased(KeyEvent e) {
    setKeyFlag(e, false);
  }

	// 全部のキーイベントを収集するのではなく
	// 文字キー入力をキャラクタリングする
  public void keyTyped(KeyEvent e) {
    // Shifts the buffer left by one and puts the new character last, so it always holds the latest
    // captureSize characters with '\0' in unfilled front slots; size 3 after typing 'a','b' gives
    // {'\0','a','b'}.
    if(captureSize == 0) {
      return;
    }
    for (int i = 0; i < captureSize - 1; i++) {
      captureBuffer[i] = captureBuffer[i + 1];
    }
    captureBuffer[captureSize - 1] = e.getKeyChar() ;
    captureUpdate = true;
  }

  public void focusGained(FocusEvent arg0) {
    focus = true;
  }

  public void focusLost(FocusEvent arg0) {
    focus = false;
    // Clearing the table keeps a key that was held when focus left from reading as held later; o*
    // is left alone, so the next trans() reports no new presses.
    for (int i = 0 ; i < 256 ; i++) table[i] = false ;
   // set all key flags up.
    LEFT = RIGHT = UP = DOWN = false;
    SPACE = SHIFT = CTRL = ALT = ENTER = ESC = TAB = false;
    PAUSE = JUMP = HIT = SHOT1 = SHOT2 = false;
    KEY1 = KEY2 = KEY3 = KEY4 = false;

    rLEFT = rRIGHT = rUP = rDOWN = false;
    iLEFT = iRIGHT = iUP = iDOWN = false;
  }

  /**
   * Types other than 1..4 are ignored; v indexes the table in setKeyFlag, so it must be 0..255.
   */
  public void setCustomKeyCode(int type, int v) {
    if (type == 1) kKEY1 = v;
    if (type == 2) kKEY2 = v;
    if (type == 3) kKEY3 = v;
    if (type == 4) kKEY4 = v;
  }

  public boolean getKeyFlag(int key) {
    if(key < 0 || key >= 256) return false;
    return table[key];
  }

  public boolean isFocus() {
    return focus;
  }

	// captureBuffer を初期化する
	public void setCommandCapture(int size) {
	  captureSize = size;
	  if (size == 0) captureBuffer = null;
		else captureBuffer = new char[size] ;
	}

	// captureBuffer の入力済み部分を取り出す
  public String getCommand() {
    captureUpdate = false;
    if (captureSize == 0) return null;
	  int start = 0;
    // Leading '\0' slots are unfilled, so {'\0','a','b'} yields "ab"; an all-'\0' buffer returns
    // null.
    for (start = 0; start < captureSize && captureBuffer[start] == '\0'; start++);
    if (captureSize == start) return null;
		return new String(captureBuffer, start, captureSize - start);
	}
  // 大文字に変換してから比較する。captureBuffer の中が比較されるので注意
	public boolean isCommand(String str) {
	  // Only buffer letters are uppercased, not str, so str must be uppercase to match; buffer
	  // {'x','a','b'} matches "AB" at offset 1, and an empty str returns true.
	  int len = str.length();
	  captureUpdate = false;
	  for (int i = 0; i <= captureSize - len; i++) {
	    int j;
	    for (j = 0; j < len; j++) {
	      int c = captureBuffer[i + j];
	      if ('a' <= c && c <= 'z') c = c - 'a' + 'A';
	      if (c != str.charAt(j)) break;
	    }
	    if (j == len) return true;
	  }
	  return false;
	}

  public boolean isCommandUpdate() {
    return captureUpdate;
	}

	public void clearCommand() {
    captureUpdate = false;
    for (int i = 0; i < captureSize; i++) {
      captureBuffer[i] = '\0' ;
    }
	}

  // 周期ごとに呼び出して遷移を行う
  public void trans() {
    // Edge detection: true only if held now and not held at the previous trans().
    nLEFT = LEFT && !oLEFT;  // 前のフレームでなかったもののみ抽出
    nRIGHT = RIGHT && !oRIGHT;
    nUP = UP && !oUP;
    nDOWN = DOWN && !oDOWN;
    nSPACE = SPACE && !oSPACE;
    nSHIFT = SHIFT && !oSHIFT;
    nCTRL = CTRL && !oCTRL;
    nALT = ALT && !oALT;
    nENTER = ENTER && !oENTER;
    nESC = ESC && !oESC;
    nTAB = TAB && !oTAB;
    nPAUSE = PAUSE && !oPAUSE;
    nJUMP = JUMP && !oJUMP;
    nHIT = HIT && !oHIT;
    nSHOT1 = SHOT1 && !oSHOT1;
    nSHOT2 = SHOT2 && !oSHOT2;
    nKEY1 = KEY1 && !oKEY1;
    nKEY2 = KEY2 && !oKEY2;
    nKEY3 = KEY3 && !oKEY3;
    nKEY4 = KEY4 && !oKEY4;

    // Must follow the n* step, which reads the old o* values.
    oLEFT = LEFT;
    oRIGHT = RIGHT;
    oUP = UP;
    oDOWN = DOWN;
    oSPACE = SPACE;
    oSHIFT = SHIFT;
    oCTRL = CTRL;
    oALT = ALT;
    oENTER = ENTER;
    oESC = ESC;
    oTAB = TAB;
    oPAUSE = PAUSE;
    oJUMP = JUMP;
    oHIT = HIT;
    oSHOT1 = SHOT1;
    oSHOT2 = SHOT2;
    oKEY1 = KEY1;
    oKEY2 = KEY2;
    oKEY3 = KEY3;
    oKEY4 = KEY4;

    // r* now reports presses since the previous trans(); the latches restart empty for the next
    // cycle.
    rLEFT = iLEFT;
    rRIGHT = iRIGHT;
    rUP = iUP;
    rDOWN = iDOWN;

    iLEFT = false;
    iRIGHT = false;
    iUP = false;
    iDOWN = false;

  	repeat = false ;
  }

  /**
   * Every event rebuilds all flags from the whole table, so when two keys feed one flag, releasing
   * one keeps the flag true while the other is still held.
   */
  private void setKeyFlag(KeyEvent e, boolean flag) {
    int key = e.getKeyCode();
    if(key >= 0 && key < 256) {
      table[key] = flag;
    }
    LEFT = table[KeyEvent.VK_LEFT] || table[KeyEvent.VK_NUMPAD4];
    RIGHT = table[KeyEvent.VK_RIGHT] || table[KeyEvent.VK_NUMPAD6];
    UP = table[KeyEvent.VK_UP] || table[KeyEvent.VK_NUMPAD8];
    DOWN = table[KeyEvent.VK_DOWN] || table[KeyEvent.VK_NUMPAD2];

    // One key can set several flags: SPACE drives JUMP, SHOT1 and SPACE; X drives JUMP and SHOT2.
    JUMP = table[KeyEvent.VK_SPACE] || table[KeyEvent.VK_X];
    HIT = table[KeyEvent.VK_SHIFT] || table[KeyEvent.VK_Z]
      || table[KeyEvent.VK_C];
    SHOT1 = table[KeyEvent.VK_SPACE] || table[KeyEvent.VK_Z];
    SHOT2 = table[KeyEvent.VK_SHIFT] || table[KeyEvent.VK_X];

    SPACE = table[KeyEvent.VK_SPACE];
    SHIFT = table[KeyEvent.VK_SHIFT];
    ALT   = table[KeyEvent.VK_ALT];
    CTRL  = table[KeyEvent.VK_CONTROL];
    ENTER = table[KeyEvent.VK_ENTER];
    ESC   = table[KeyEvent.VK_ESCAPE];
    TAB   = table[KeyEvent.VK_TAB];
    PAUSE = table[KeyEvent.VK_PAUSE];

    KEY1 = table[kKEY1];
    KEY2 = table[kKEY2];
    KEY3 = table[kKEY3];
    KEY4 = table[kKEY4];

    // Only presses latch, and repeated keyPressed events from auto-repeat latch again.
    if ((key == KeyEvent.VK_LEFT  || key == KeyEvent.VK_NUMPAD4) && flag) iLEFT = true;
    if ((key == KeyEvent.VK_RIGHT || key == KeyEvent.VK_NUMPAD6) && flag) iRIGHT = true;
    if ((key == KeyEvent.VK_UP    || key == KeyEvent.VK_NUMPAD8) && flag) iUP = true;
    if ((key == KeyEvent.VK_DOWN  || key == KeyEvent.VK_NUMPAD2) && flag) iDOWN = true;
  }

}
