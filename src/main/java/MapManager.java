/*
 * Walks the stage map data, byte table 90 from ImageManager, as a sequence of enemy entries. Byte
 * 0 holds the stage count, followed by one 16-bit little-endian start offset per stage, numbered
 * from 1. initializeStage moves point to the stage start and resets params; getEnemy and getPos
 * read the entry at point, and next steps past it.
 */
import java.applet.Applet;

class MapManager{
    // マップ情報
    private int point;
    private int[] start;
    private byte[] datas;
    private Applet applet;

    // コンストラクタがデータを読み込む
    MapManager(Applet applet, ImageManager images) {
      this.applet = applet ;
      this.datas = images.getDataTable(90) ;
      if (datas == null) {
        System.out.println("警告：マップデータが読み込めません。");
        applet.showStatus("★はわ？マップデータが読み込めないわはー");
        return ;
      }
      if (datas.length == 0) {
        System.out.println("警告：マップデータが読み込めません。");
        applet.showStatus("★はわ？マップデータが読み込めないわはー");
        return ;
      }
      // start[0] stays unused; bytes 1 and 2 = 0x10,0x01 give stage 1 the offset 16 + 1*256 = 272.
      int skip = datas[0];
      start = new int[skip + 1];
      // 各ステージの開始位置（リトルエンディアン16bit）
      for (int i = 1 ; i <= skip ; i++) {
          start[i] = (datas[i * 2 - 1] & 0xff) + (datas[i * 2] & 0xff) * 256;
      }
    }
  
    // ステージを初期化し 敵データの位置を設定する
    boolean initializeStage(ParamManager params, ImageManager images) {
        // params.stage must lie in 1..datas[0].
        point = start[params.stage];

        for (int i = 0 ; i < ParamManager.MAX_DATA ; i++) params.datas[i].clear() ;
        params.player.action = ParamManager.mvPlayer ;
        params.stageDisp  = 120 ;
        params.messageDisp = 0 ;
        params.id = 1 ;
        params.boss = null ;
        images.pxField = images.getPixelSprite(40 + params.stage) ;
        return true ;
    }
  
    // 現在位置の敵の種類を返す
    int getEnemy() {
        return datas[point] & 0xff ;
    }

    int getPos() {
        // Type 0 carries a signed 16-bit little-endian value, so bytes 0xFF,0xFF give -1; other
        // types carry one byte times 16, 0..4080.
        if (this.datas[this.point] == 0) {
            return (short)((datas[point + 1] & 0xff)
                + (datas[point + 2] & 0xff) * 256) ;
        }
        return (datas[point + 1] & 0xff) * 16 ;
    }

    void next() {
        // Steps over 3 bytes for type 0 and 2 bytes otherwise, matching what getPos reads.
        if (datas[point] == 0)   point += 3;
        else point += 2;
    }
}
