/**
 * A reusable slot of per-object state: system fields (type, action, image, drawing, position, hit
 * box, link), hp, and scratch integers t through e. The constructor and clear() share one reset
 * (layer 1, rate 255, a 24x24 hit box at offset 0, everything else zero, false or null), so a
 * pooled slot can be reused by calling clear().
 */
public class ParamData {
    // ゲームシステム変数
    public int type, action, id;
    PixelSprite image;
    public int typeDraw, layer, rate, x, y, u, v ;
    public boolean bInitialize; // 初期化したかどうか
    public int widthAttack, heightAttack, cxAttack,cyAttack;
    public ParamData link;
    // ゲームルール変数
    public int hp;
    // 作業用汎用変数
    public int t, n, i, a, b, c, d, e;

    public ParamData() {
        clear() ;
    }

    public void clear() {
        // ゲームシステム変数
        this.type = 0;
        this.action = 0;
        this.id = 0 ;
        image = null ;
        this.typeDraw = 0;
        this.layer = 1;                     // the appear layer
        this.rate = 255;                    // draw rate
        this.x = this.y = this.u = this.v = 0;
        this.bInitialize = false;
        this.cxAttack = this.cyAttack = 0;
        this.widthAttack = this.heightAttack = 24;               // for hit checker
        this.link = null ;                  // link to another data
        // hp
        this.hp = 0;
        this.t = this.n = this.i = this.a = this.b = this.c = this.d = this.e= 0;
    }
}
