/**
 * Runs one frame of a vertical shooter over a fixed pool of 100 ParamData slots. move() reads
 * spawn entries from maps, then hands every live slot to a behaviour method chosen by its action
 * code. Most behaviours set up their slot once, guarded by bInitialize, then update its position
 * in fixed point with 8 fraction bits (pixels times 256). They fire bullets through setBullet and
 * claim free slots through getSpaceData. Collisions are box overlaps filtered by type bits: bit 1
 * marks what player shots can hit, and bit 2 marks what kills the player in encount. Score, stock,
 * mode and message are shared public fields the behaviours write, and bosses publish themselves
 * through boss and keep their arms in slots 4 and 5.
 */
public class ParamManager 
{
	/**
	 * Pool size; the array is never grown, so once every slot is taken getSpaceData returns null
	 * and the spawn or bullet is skipped.
	 */
	public static final int MAX_DATA = 100;
	/**
	 * First slot getSpaceData hands out; slots below it hold fixed roles, such as the player in 0
	 * and the boss arms in 4 and 5.
	 */
	public static final int INDEX_OTHER = 10;

	/**
	 * Set here to 2 when a stage-clear sequence ends and to 3 when fire is pressed after game
	 * over.
	 */
	public int mode;							/* システムのモード */
	public int stage;							/* 現在のステージ */
	public int stageDisp;						/* 画面に表示するステージ */
	public int scoreTop;
	public int score;
	public int scoreNext1up;
	/**
	 * Remaining lives: after decrementing, the player revives while it is still 0 or more, so
	 * stock 2 allows two revivals and the third loss ends the game.
	 */
	public int stock;
	/**
	 * move() copies it into each spawned enemy; mvBigCandy's orbiting candies share their parent's
	 * id, and mvEnemyDest zeroes a dying entity's id, which is how the candies notice their parent
	 * is gone.
	 */
	public int id;								/* IDの基準 これを増やして衝突を防ぐ */
	/**
	 * Behaviours here only set it to 1 alongside a new message.
	 */
	public int messageDisp;						/* メッセージを表示している時間 */
	public String message;						/* メッセージ */
	/**
	 * Filled completely by the constructor, so no slot is ever null; a slot counts as free when
	 * its action is mvNull.
	 */
	public ParamData datas[] = new ParamData[MAX_DATA];
	/**
	 * Alias of datas[0]; this and the two arm aliases are fixed at construction and never
	 * reassigned here.
	 */
	public ParamData player;
	/**
	 * Set by each boss behaviour on its first frame and cleared by mvBossDestA; mvPudding reads it
	 * to withhold score during the final fight.
	 */
	public ParamData boss;
	public ParamData bossArmL;
	public ParamData bossArmR;
	public SynchroWait2 sync;					/* フレーム調整用 */
	public MouseChecker mouse;
	public KeyFlagTable key;
	public MapManager maps;
	public ImageManager images;
	/**
	 * Points per kill, indexed by action code, so its length of 70 must stay above the largest
	 * code (63); codes without an entry, such as bullets, score 0.
	 */
	public int[] tableScore;
	/**
	 * Playfield size in pixels; the player is clamped to it and mvBullet removes bullets that
	 * leave it.
	 */
	public int width;
	public int height;
	/**
	 * Frames until move() next reads the spawn map. A positive value counts down, 0 triggers
	 * reading, and a negative value halts reading until a defeated first-half boss resets it to 0.
	 */
	public int waitEnemy;

	public boolean bMouse;						/* マウスで操作しているらしき場合はtrueになる */
	public int lastMouseX;						/* 前フレームのマウス座標 */
	public int lastMouseY;

	/**
	 * Both tables take whole degrees 0 to 359, so callers reduce angles with % 360 before
	 * indexing.
	 */
	public int sin[];							/* x.8固定小数の三角関数 */
	public int cos[];

	/**
	 * Every pool slot is filled before player and the arms are aliased, so those aliases point at
	 * the same objects the pool holds.
	 */
	public ParamManager(){
		int i;
		for(i=0;i<MAX_DATA;i++){
			datas[i] = new ParamData();
		}
		player = datas[0];
		bossArmL = datas[4];
		bossArmR = datas[5];
		tableScore = new int[70];
		tableScore[mvApple]      = 100;
		tableScore[mvOrange]     = 150;
		tableScore[mvBanana]     = 200;
		tableScore[mvCherry]     = 100;
		tableScore[mvGrape]      = 200;
		tableScore[mvStrawberry] = 150;
		tableScore[mvLemon]      = 200;
		tableScore[mvWatermelon] = 1000;
		tableScore[mvEraser]      = 150;
		tableScore[mvPaste]       = 200;
		tableScore[mvCalculater]  = 250;
		tableScore[mvTriangl]     = 100;
		tableScore[mvStapler]     = 150;
		tableScore[mvBook]        = 500;
		tableScore[mvCandy]       = 400;
		tableScore[mvBigCandy]    = 300;
		tableScore[mvIceCandy]    = 250;
		tableScore[mvChocolate]   = 200;
		tableScore[mvCookie]      = 250;
		tableScore[mvPudding]     = 700;
		tableScore[mvShortcake]   = 1000;
		tableScore[mvRolledcake]  = 150;
		tableScore[mvBranch] = 300;
		tableScore[mvPencil]  = 300;
		tableScore[mvBossArm] = 6000;
		tableScore[mvAria]     = 2000;
		tableScore[mvScream]   = 3000;
		tableScore[mvNenaiko]  = 4000;
		tableScore[mvIyako]     = 5000;
		tableScore[mvHeika]     = 8000;
		tableScore[mvYoshinani] = 10000;
		bMouse = false;
		lastMouseX = 0;
		lastMouseY = 0;
		sin = new int[360];
		cos = new int[360];
		for(i=0;i<360;i++){
			// The cast truncates toward zero: sin[90] is 256, and cos[90] becomes 0 because the
			// tiny floating remainder truncates away.
			sin[i] = (int)(256.0 * Math.sin(i * Math.PI / 180.0));
			cos[i] = (int)(256.0 * Math.cos(i * Math.PI / 180.0));
		}
	}

	/* 現在使われていないデータへの参照を返す */
	public ParamData getSpaceData(){
		int i;
		// Returns the first slot from INDEX_OTHER upward whose action is mvNull. The slot is not
		// reserved by this call, so the caller must set its action before calling again, or the
		// same slot comes back; the callers here do so right after their null check.
		for(i=INDEX_OTHER;i<MAX_DATA;i++){
			if(datas[i].action == ParamManager.mvNull) return datas[i];
		}
		// Pool full: callers check for null and drop the spawn.
		return null;
	}

	/* 2つの矩形が交差しているかを調べる */
	private boolean checkCrash(ParamData data1, ParamData data2){
		// The >>8 turns fixed point into whole pixels; each box is centred on the entity and
		// shifted by cxAttack and cyAttack.
		int cx1 = data1.x>>8;
		int cy1 = data1.y>>8;
		int cx2 = data2.x>>8;
		int cy2 = data2.y>>8;
		int left1  = cx1 - data1.widthAttack/2 + data1.cxAttack;
		int top1   = cy1 - data1.heightAttack/2 + data1.cyAttack;
		int right1 = cx1 + data1.widthAttack/2 + data1.cxAttack;
		int bottom1= cy1 + data1.heightAttack/2 + data1.cyAttack;
		int left2  = cx2 - data2.widthAttack/2 + data2.cxAttack;
		int top2   = cy2 - data2.heightAttack/2 + data2.cyAttack;
		int right2 = cx2 + data2.widthAttack/2 + data2.cxAttack;
		int bottom2= cy2 + data2.heightAttack/2 + data2.cyAttack;
		// The comparisons are strict, so boxes that only share an edge do not count. Example:
		// centres at 100 and 120 px with widths of 20 give right1 110 and left2 110, which is no
		// hit.
		if(left1 < right2 && right1 > left2 && top1 < bottom2 && bottom1 > top2){
			return true;
		}
		return false;
	}

	/* 自機と敵が接触しているかをチェックして実行 自機がない場合は何もしない */
	public void encount(){
		ParamData pEnemy;
		// Only a living player with no invulnerability left can be hit; b is the counter mvPlayer
		// runs down from 90 after a spawn or revival.
		if(player.action != mvPlayer || player.b != 0) return;
		for(int i=0;i<MAX_DATA;i++){
			pEnemy = datas[i];
			// Bit 2 of type marks what kills on contact: enemies use 3, bullets 2, and dying
			// entities 0.
			if((pEnemy.type & 2) != 0){
				if(checkCrash(pEnemy,player)){
					// Clearing bInitialize makes mvPlayerLost run its setup on the next dispatch.
					player.action = mvPlayerLost;
					player.bInitialize = false;
				}
			}
		}
		return;
	}

	/* 0..i-1のランダムな数を返す */
	public static int rnd(int i){
		// Math.random is below 1, so the result lies in 0..i-1; for example rnd(33)-16 spreads
		// from -16 to 16.
		return (int)Math.floor(Math.random() * i);
	}

	/* すべて動くアクションを呼び出す 終了をここで制御 */
	public void move(){
		int i;
		int action;
		ParamData pData;
		int countEnemy;

		// Counts slots with bit 1 of type (shootable ones); an empty field cuts a long wait to at
		// most 30 frames.
		countEnemy = 0;
		for(i=0;i<MAX_DATA;i++){
			if((datas[i].type & 1) != 0) countEnemy++;
		}
		if(countEnemy == 0 && waitEnemy > 30) waitEnemy = 30;

		/* 敵の出現を調べる */
		while(waitEnemy == 0){
			action = maps.getEnemy();
			if(action == ParamManager.mvNull){
				/* 0ならば待ち指定とみなし、位置の値を待ち時間としてセットする */
				waitEnemy = maps.getPos();
			}
			else{
				pData = getSpaceData();
				// With the pool full, the spawn entry is still consumed and the enemy is lost.
				if(pData != null){
					pData.action = action;
					// The map position is in pixels; enemies enter 16 px above the top edge with a
					// fresh id.
					pData.x = maps.getPos() * 256;
					pData.id = id;
					pData.y = - 16 * 256;
					id++;
				}
			}
			maps.next();
		}
		// Negative waits are left alone, which holds the map until a boss resets the value.
		if(waitEnemy > 0) waitEnemy--;

		// Slots are visited in index order, so an entity spawned into a later slot during this
		// loop also moves this frame, while one placed in an earlier slot waits until the next
		// frame.
		for(i=0;i<MAX_DATA;i++){
			if(datas[i].action == mvNull) continue;
			move(datas[i]);
		}

		// mvDummy is the game-over state set by mvPlayerLost; any fire input then switches mode to
		// 3.
		if(player.action == ParamManager.mvDummy && (key.SHOT1 || key.SHOT2 || mouse.l)){
			mode = 3;
		}
	}

	/* actionに対応する処理を呼び出す */
	public void move(ParamData pData){
		// Codes with no case, such as mvDummy and mvBossArm, are not moved here; the final boss
		// positions its arms and a held pudding itself.
		switch(pData.action){
		case mvPlayer: mvPlayer(pData);break;
		case mvPlayerLost: mvPlayerLost(pData);break;
		case mvShot1: mvShot1(pData);break;
		case mvShot2: mvShot2(pData);break;
		case mvBullet: mvBullet(pData);break;
		case mvEnemyDest: mvEnemyDest(pData);break;
		case mvBossDestA: mvBossDestA(pData);break;
		case mvBossDestB: mvBossDestB(pData);break;
		case mvStar: mvStar(pData);break;
		case mvApple: mvApple(pData);break;
		case mvOrange: mvOrange(pData);break;
		case mvBanana: mvBanana(pData);break;
		case mvCherry: mvCherry(pData);break;
		case mvGrape: mvGrape(pData);break;
		case mvStrawberry: mvStrawberry(pData);break;
		case mvLemon: mvLemon(pData);break;
		case mvWatermelon: mvWatermelon(pData);break;
		case mvTriangl: mvTriangl(pData);break;
		case mvEraser: mvEraser(pData);break;
		case mvPaste: mvPaste(pData);break;
		case mvCalculater: mvCalculater(pData);break;
		case mvStapler: mvStapler(pData);break;
		case mvBook: mvBook(pData);break;
		case mvCandy: mvCandy(pData);break;
		case mvBigCandy: mvBigCandy(pData);break;
		case mvIceCandy: mvIceCandy(pData);break;
		case mvChocolate: mvChocolate(pData);break;
		case mvCookie: mvCookie(pData);break;
		case mvPudding: mvPudding(pData);break;
		case mvShortcake: mvShortcake(pData);break;
		case mvRolledcake: mvRolledcake(pData);break;
		case mvBranch: mvBranch(pData);break;
		case mvPencil: mvPencil(pData);break;
		case mvAria: mvAria(pData);break;
		case mvScream: mvScream(pData);break;
		case mvNenaiko: mvNenaiko(pData);break;
		case mvHorizontal: mvHorizontal(pData);break;
		case mvIyako: mvIyako(pData);break;
		case mvHeika: mvHeika(pData);break;
		case mvYoshinani: mvYoshinani(pData);break;
		}
	}

	/* ------------------ 以下にアクションを書いていく ------------------ */

	public static final int mvNull = 0;
	public static final int mvPlayer = 1;			/* 自機 */
	public static final int mvPlayerLost = 2;		/* 死亡 */
	public static final int mvShot1 = 3;
	public static final int mvShot2 = 4;
	public static final int mvBullet = 5;
	public static final int mvEnemyDest = 6;
	public static final int mvBossDestA = 7;
	public static final int mvBossDestB = 8;
	public static final int mvDummy = 9;
	public static final int mvStar = 10;

	/* 敵 */
	public static final int mvApple = 11;
	public static final int mvOrange = 12;
	public static final int mvBanana = 13;
	public static final int mvCherry = 14;
	public static final int mvGrape = 15;
	public static final int mvStrawberry = 16;
	public static final int mvLemon = 17;
	public static final int mvWatermelon = 18;
	public static final int mvTriangl = 21;
	public static final int mvEraser = 22;
	public static final int mvPaste = 23;
	public static final int mvCalculater = 24;
	public static final int mvStapler = 25;
	public static final int mvBook = 26;
	public static final int mvCandy = 31;
	public static final int mvBigCandy = 32;
	public static final int mvIceCandy = 33;
	public static final int mvChocolate = 34;
	public static final int mvCookie = 35;
	public static final int mvPudding = 36;
	public static final int mvShortcake = 37;
	public static final int mvRolledcake = 38;

	public static final int mvBranch = 41;
	public static final int mvPencil = 42;
	/**
	 * Used for the final boss's arms and its lifted pudding; move(ParamData) has no case for it.
	 */
	public static final int mvBossArm = 43;

	/* 前半のボス */
	public static final int mvAria = 51;
	public static final int mvScream = 52;
	public static final int mvNenaiko = 53;
	/* 敵弾 */
	public static final int mvHorizontal = 54;
	/* 後半のボス */
	public static final int mvIyako = 61;
	public static final int mvHeika = 62;
	public static final int mvYoshinani = 63;

	/* 自機 */
	private void mvPlayer(ParamData pData){
		ParamData pShot;
		// A fresh player starts at (192, 320) px with a full charge of 30 and 90 frames of
		// invulnerability.
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.x = 3 * 16384;
			pData.y = 5 * 16384;
			pData.c = 30;
			pData.b = 90;
			lastMouseX = mouse.x;
			lastMouseY = mouse.y;
		}
		// Moving the mouse more than 5 px or pressing its left button switches to mouse control;
		// any key switches back, and keys win when both happen in the same frame.
		if(Math.abs(lastMouseX - mouse.x) > 5 || Math.abs(lastMouseY - mouse.y) > 5 || mouse.l){
			lastMouseX = mouse.x;
			lastMouseY = mouse.y;
			bMouse = true;
		}
		if(key.LEFT || key.RIGHT || key.UP || key.DOWN || key.SHOT1 || key.SHOT2){
			bMouse = false;
		}
		// Mouse coordinates are pixels, scaled here to fixed point; each held key then moves the
		// player 4 px per frame.
		if(bMouse){ pData.x = mouse.x * 256;pData.y = mouse.y * 256; }
		if(key.LEFT){ pData.x-=1024; }
		if(key.RIGHT){ pData.x+=1024; }
		if(key.UP){ pData.y-=1024; }
		if(key.DOWN){ pData.y+=1024; }
		if(pData.x < 0)pData.x = 0;
		if(pData.x > width*256)pData.x = width*256;
		if(pData.y < 0)pData.y = 0;
		if(pData.y > height*256)pData.y = height*256;
		// c is the charge counter: negative values are shot cooldown, 0 to 29 fire normal shots,
		// and 30 is a full charge. The right button fires only when fully charged.
		if(key.SHOT1 || key.SHOT2 || mouse.l || (mouse.r && pData.c == 30)){
			// While fire is held, c climbs from -3 back to 0 in three frames, so normal shots come
			// every fourth frame; building a charge needs the button released.
			if(pData.c < 0){
				pData.c++;
			}
			else if(pData.c < 30){
				/* 通常弾 */
				pShot = getSpaceData();
				if(pShot != null){
					pShot.action = mvShot1;
					pShot.x = pData.x - 16*256;
					pShot.y = pData.y;
				}
				pShot = getSpaceData();
				if(pShot != null){
					pShot.action = mvShot1;
					pShot.x = pData.x + 16*256;
					pShot.y = pData.y;
				}
				pData.c = -3;
			}
			else{
				/* チャージ弾 */
				pShot = getSpaceData();
				if(pShot != null){
					pShot.action = mvShot2;
					pShot.x = pData.x;
					pShot.y = pData.y;
				}
				// The longer -15 cooldown after a charged shot also selects the recoil image below
				// until c passes -4.
				pData.c = -15;
			}
		}
		else{
			// Without fire input, the charge climbs by one per frame up to the cap of 30.
			if(pData.c < 30) pData.c++;
		}
		// Image 4 while fully charged, 0 during the long cooldown after a charged shot, and 1
		// otherwise.
		pData.image = images.pxPlayer[(pData.c == 30 ? 4 : pData.c < -3 ? 0 : 1)];
		if(pData.b > 0){ pData.b--; }
		// Switches to draw style 3 on odd b, so the look alternates every frame while invulnerable
		// and settles once b reaches 0.
		pData.typeDraw = ((pData.b & 1) == 0 ? 0 : 3);
	}

	/* 自機被弾 */
	private void mvPlayerLost(ParamData pData){
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			// Launches the player upward at 5 px per frame, starting rate at 255 for draw style 2.
			pData.v		= - 5 * 256;
			pData.image = images.pxPlayer[2];
			pData.rate	= 255;
			pData.typeDraw	= 2;
			pData.widthAttack		= 20;
			pData.heightAttack		= 24;
		}
		pData.rate -= 4;
		if(pData.rate < 0){ pData.rate = 0; }
		// Gravity of half a pixel per frame, capped at 16 px per frame; starting from -5 px, the
		// fall reaches 16 px after 42 frames.
		if(pData.v < 16 * 256){ pData.v += 0.5 * 256; }
		pData.y += pData.v;
		// A life is spent once the player falls below 448 px.
		if(pData.y > 448 * 256){
			stock --;
			if(stock >= 0){
				/* 復活 */
				pData.action = mvPlayer;
				pData.b = 90;
				if(bMouse == false) pData.y = 5 * 16384;
				pData.c = 30;
				pData.typeDraw = 0;
				pData.rate = 0;
			}
			else{
				// Game over: the slot becomes mvDummy, which move() watches for a fire press.
				pData.action = mvDummy;
				pData.image = null;
				messageDisp = 1;
				message = "HIT SPACE KEY OR CLICK_";
			}
		}
	}

	/* 連射 */
	private void mvShot1(ParamData pData){
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.widthAttack		= 10;
			pData.heightAttack		= 48;
			pData.image = images.pxShot[0];
			pData.layer = 1;
		}
		ParamData pEnemy;
		// Hits at most one enemy. The first overlapping shootable slot in index order loses one
		// hp, or dies and pays its tableScore entry, and the shot is removed either way.
		for(int i=0;i<MAX_DATA;i++){
			pEnemy = datas[i];
			if((pEnemy.type & 1) != 0){
				if(checkCrash(pData,pEnemy)){
					if(pEnemy.hp > 1){
						pEnemy.hp--;
						// b of 1 with draw style 3 gives a one-frame hit flash; mvEnemy counts b
						// down and restores style 0.
						pEnemy.b = 1;
						pEnemy.typeDraw = 3;
					}
					else{
						score += tableScore[pEnemy.action];
						pEnemy.action = mvEnemyDest;
						pEnemy.bInitialize = false;
					}
					pData.clear();
					return;
				}
			}
		}
		// The shot is tested at its current position and only then moves up 24 px.
		pData.y -= 24 * 256;
		if(pData.y < -32 * 256){ pData.clear(); }
	}

	/* チャージ攻撃 */
	private void mvShot2(ParamData pData){
		ParamData pStar;
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.widthAttack		= 44;
			pData.heightAttack		= 48;
			// hp is the shot's damage budget, spent across everything it passes through.
			pData.hp				= 30;
			pData.image = images.pxShot[1];
			pData.layer = 2;
		}
		ParamData pEnemy;
		for(int i=0;i<MAX_DATA;i++){
			pEnemy = datas[i];
			// Uses both type bits, so unlike a normal shot it also destroys enemy bullets, which
			// score nothing.
			if((pEnemy.type & 3) != 0){
				if(checkCrash(pData,pEnemy)){
					// Example: a budget of 30 meets a bullet with hp 1, kills it and keeps 29; it
					// then meets an enemy with hp 100, leaving it at 71 and the shot at 0.
					if(pEnemy.hp > pData.hp){
						pEnemy.hp -= pData.hp;
						pEnemy.b = 1;
						pEnemy.typeDraw = 3;

						pData.hp = 0;
					}
					else{
						score += tableScore[pEnemy.action];
						pEnemy.action = mvEnemyDest;
						pEnemy.bInitialize = false;

						pData.hp -= pEnemy.hp;
					}
					// A spent shot bursts into 12 stars at 30-degree steps, each moving 12 px per
					// frame.
					if(pData.hp <= 0){
						/* 消滅 */
						for(int j=0;j<360;j+=30){
							pStar = getSpaceData();
							if(pStar != null){
								pStar.action = mvStar;
								pStar.x = pData.x;
								pStar.y = pData.y;
								pStar.u = sin[j] * 12;
								pStar.v = cos[j] * 12;
							}
						}
						pData.clear();
						return;
					}
				}
			}
		}
		// Each frame the shot also leaves two trail stars scattered up to 16 px sideways.
		pStar = getSpaceData();
		if(pStar != null){
			pStar.action = mvStar;
			pStar.x = pData.x + (rnd(33) - 16) * 256;
			pStar.y = pData.y;
		}
		pStar = getSpaceData();
		if(pStar != null){
			pStar.action = mvStar;
			pStar.x = pData.x + (rnd(33) - 16) * 256;
			pStar.y = pData.y + 6 * 256;
		}
		pData.y -= 12 * 256;
		if(pData.y < -16 * 256){ pData.clear(); }
	}

	/* チャージ弾のエフェクト */
	private void mvStar(ParamData pData){
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.layer = 3;
		}
		// t runs from 0 to 7, so each of the four star images shows for two frames before the slot
		// is cleared.
		pData.image = images.pxStar[pData.t / 2];
		pData.x += pData.u;
		pData.y += pData.v;
		pData.t++;
		if(pData.t >=8) pData.clear();
	}

	/* すべての敵共通処理 被弾時のエフェクトを行う */
	private void mvEnemy(ParamData pData){
		// Shared setup for ordinary enemies. Callers run their own setup first, while bInitialize
		// is still false, and then call this method, which sets the flag; reversing that order
		// would skip the caller's setup.
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.image = images.pxEnemy[pData.action];
			// Type 3 makes the enemy both shootable and deadly to touch.
			pData.type = 3;
		}
		/* 被弾時のエフェクト */
		if(pData.b > 0){ pData.b--; }
		else{ pData.typeDraw = 0; }
	}

	/* 撃破されたときの処理 */
	private void mvEnemyDest(ParamData pData){
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.type		= 0;		// 当り判定を消す
			// rate falls by 24 a frame from 240, so the fade lasts 11 frames while the slot drifts
			// up 6 px a frame.
			pData.rate		= 240;
			pData.typeDraw	= 2;
			// Zeroing id breaks links: candies orbiting this entity compare link.id with their own
			// id and detach once it differs.
			pData.id		= 0;
		}
		pData.rate -= 24;
		pData.y -= 6 * 256;
		if(pData.rate < 0){
			pData.clear();
		}
	}

	/* ボスが撃破されたときの処理 */
	private void mvBossDestA(ParamData pData){
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.type		= 0;
			// rate climbs by 2 from 16 and the slot clears once it passes 128, after 57 frames;
			// boss is dropped at once.
			pData.rate	= 16;
			pData.typeDraw	= 4;
			boss = null;
		}
		pData.rate += 2;
		pData.y -= 2 * 256;
		if(pData.rate > 128){
			pData.clear();
		}
	}

	/* ボス撃破 */
	private void mvBossDestB(ParamData pData){
		int i;
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.a		= 0;
			pData.t		= 0;
			pData.type	= 0;
			// Turns every remaining shootable or harmful slot, arms and bullets included, into the
			// destroyed state; this slot already has type 0, so it is spared.
			for(i=0;i<MAX_DATA;i++){
				if((datas[i].type & 3) != 0){
					datas[i].action = mvEnemyDest;
					datas[i].bInitialize = false;
				}
			}
			messageDisp = 1;
			if(stage < 3){ message="STAGE "+stage+" CLEAR_"; }
			else{ message="FINAL STAGE CLEAR!"; }
		}
		// Two phases: with a at 0, rate steps through three 15-frame ramps for draw style 5; with
		// a at 1, rate counts to 100 for style 6, and then the stage ends with mode 2.
		if(pData.a == 0){
			/* 15段階ずつ3通りの色に点滅させる */
			pData.typeDraw		= 5;
			pData.t++;
			// Example: t of 1 gives 0xFF + 0x1111 = 0x1210.
			if(pData.t <= 15){ pData.rate = 0x000000FF + 0x00001111*pData.t; }
			else if(pData.t <= 30){ pData.rate = 0x00FF0000 + 0x00001111*(pData.t-15); }
			else if(pData.t <= 45){ pData.rate = 0x0000FF00 + 0x00110011*(pData.t-30); }
			else{ pData.a = 1; pData.t = 0;
			}
		}
		else{
			pData.typeDraw = 6;
			pData.t++;
			pData.rate = pData.t;
			if(pData.rate >= 100){
				pData.clear();
				mode = 2;
			}
		}
	}

	/* (u,v)を速度として移動する敵弾 */
	private void mvBullet(ParamData pData){
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			// Type 2 only: bullets harm the player, normal shots pass them by, and charged shots
			// can still destroy them.
			pData.type		= 2;
			pData.layer = 2;
			pData.hp = 1;
		}
		pData.x += pData.u;
		pData.y += pData.v;
		if(pData.x < 0 || pData.x > width * 256 || pData.y < 0 || pData.y > height * 256){
			pData.clear();
		}
	}

	/* (u,v)を速度として敵弾を作る */
	private boolean setBullet(int x,int y,int u,int v,int type){
		ParamData pData;
		pData = getSpaceData();
		// Returns false when the pool is full, in which case no bullet is fired.
		if(pData == null){ return false; }
		pData.action = mvBullet;
		// A vector under half a pixel per frame on both axes becomes straight down at half a pixel
		// per frame, so a bullet never hangs still.
		if(Math.abs(u) < 128 && Math.abs(v) < 128){u=0;v=128;}	/* 小さすぎる場合は下向きにする */
		pData.x = x;
		pData.y = y;
		pData.u = u;
		pData.v = v;
		pData.image = images.pxBullet[type];
		// The hit box follows the image index: types 0 to 4 get 8x8, 5 to 9 get 12x12, and 10 gets
		// 8x32; other types keep the box values the slot already holds.
		if(type < 5){ pData.widthAttack = 8; pData.heightAttack = 8; }
		else if(type < 10){ pData.widthAttack = 12; pData.heightAttack = 12; }
		else if(type == 10){ pData.widthAttack = 8; pData.heightAttack = 32; }
		return true;
	}

	/* りんご 下に移動し60フレームごとに自機狙いの弾を発射する */
	private void mvApple(ParamData pData){
		if(pData.bInitialize == false){
			// Starting t at 30 brings the first shot 30 frames after spawning, then one every 60.
			pData.t = 30;
			pData.hp = 1;
		}
		mvEnemy(pData);
		pData.y += 4 * 256;
		pData.t++;
		if(pData.t >= 60){
			pData.t = 0;
			// Dividing by 16 before squaring keeps dx*dx within int range for on-screen distances.
			// Example: a player 300 px straight below gives dy 4800 and speed 4800, so the
			// velocity is (0, 768), 3 px per frame.
			int dx = (player.x - pData.x) / 16;
			int dy = (player.y - pData.y) / 16;
			int speed = (int)Math.sqrt(dx*dx+dy*dy);
			// Guards the division when the enemy sits right on the player.
			if(speed == 0) speed = 1;
			setBullet(pData.x,pData.y,dx*3*256/speed,dy*3*256/speed,0);
		}
		if(pData.y > 400 * 256){ pData.clear(); }
	}

	/* オレンジ サインカーブを描きながらランダムな方向に弾を発射する */
	private void mvOrange(ParamData pData){
		if(pData.bInitialize == false){
			// u holds the sway phase in degrees, seeded from the spawn x and stepped by 12 degrees
			// a frame; the sideways speed is 4*cos, up to 4 px per frame.
			pData.u = pData.x;
			pData.hp = 1;
		}
		mvEnemy(pData);
		pData.y += 3 * 256;
		pData.x += 4 * cos[pData.u % 360];		/* Ｘのブレ */
		pData.u += 12;
		pData.t++;
		if(pData.t >= 45){
			pData.t = 0;
			// Fires every 45 frames in a random direction at 2 px per frame.
			int deg = rnd(360);
			setBullet(pData.x,pData.y,2*cos[deg],2*sin[deg],1);
		}
		if(pData.y > 400 * 256){ pData.clear(); }
	}

	/* バナナ まっすぐ速く降りてくる */
	private void mvBanana(ParamData pData){
		if(pData.bInitialize == false){
			pData.hp = 3;
		}
		mvEnemy(pData);
		pData.y += 6 * 256;
		if(pData.y > 400 * 256){ pData.clear(); }
	}

	/* チェリー 下方から打ち上げ花火のように出てくる */
	private void mvCherry(ParamData pData){
		if(pData.bInitialize == false){
			// Rises from 384 px. The sideways speed covers the gap to x 192 px in 64 frames, plus
			// a 2 px push across; a spawn at x 64 px gives u = 512 + 512, which is 4 px per frame.
			// Starting at -18 px with 0.5 px of gravity, it peaks after 36 frames.
			pData.y = 6 * 16384;
			pData.u = (3 * 16384 - pData.x) / 64;
			pData.u += pData.x < 3 * 16384 ? 2*256 : -2*256;
			pData.v = -18*256;
			pData.hp = 1;
			pData.widthAttack = 24;
			pData.heightAttack = 12;
			pData.cyAttack = 8;
		}
		mvEnemy(pData);
		pData.x += pData.u;
		pData.y += pData.v;
		pData.v += 0.5 * 256;
		// Only shootable while rising; touching the player counts only once it falls.
		pData.type = pData.v < 0 ? 1 : 3;
		if(pData.y > 400 * 256){ pData.clear(); }
	}

	/* グレープ 自機の方へ寄りながらゆっくり降りてくる */
	private void mvGrape(ParamData pData){
		if(pData.bInitialize == false){
			pData.hp = 3;
		}
		mvEnemy(pData);
		if(pData.x < player.x - 16){ pData.x += 2*256; }
		if(pData.x > player.x + 16){ pData.x -= 2*256; }
		pData.y += 2 * 256;
		pData.t++;
		if(pData.t >= 45){
			pData.t = 0;
			// Every 45 frames it fires two bullets down and outward, 1 px sideways and 2 px down
			// per frame.
			setBullet(pData.x,pData.y,-1*256,2*256,1);
			setBullet(pData.x,pData.y, 1*256,2*256,1);
		}
		if(pData.y > 400 * 256){ pData.clear(); }
	}

	/* いちご 壁で反射しながら降りてくる */
	private void mvStrawberry(ParamData pData){
		if(pData.bInitialize == false){
			pData.hp = 1;
			pData.widthAttack = 18;
			pData.heightAttack = 18;
			// Starts heading toward the nearer side wall.
			pData.u = pData.x < 3 * 16384 ? -4*256 : 4*256;
		}
		mvEnemy(pData);
		// Reflects only while moving outward past 8 px or 376 px, so a wall it is still inside
		// cannot flip it back and forth.
		if(pData.x < 8 * 256 && pData.u < 0 || pData.x > 376 * 256 && pData.u > 0){
			pData.u = - pData.u;
		}
		pData.x += pData.u;
		pData.y += 8 * 256;
		if(pData.y > 400 * 256){ pData.clear(); }
	}

	/* レモン 壁で跳ね返る */
	private void mvLemon(ParamData pData){
		if(pData.bInitialize == false){
			pData.widthAttack = 24;
			pData.heightAttack = 18;
			pData.hp = 1;
			// a counts floor bounces left: the second time it reaches 376 px moving down, it is
			// removed.
			pData.a = 2;
			pData.u = pData.x < 3 * 16384 ? -3 * 256 : 3 * 256;
			pData.v = 3 * 256;
		}
		mvEnemy(pData);
		pData.x += pData.u;
		pData.y += pData.v;
		if(pData.x < 8 * 256 && pData.u < 0 || pData.x > 376 * 256 && pData.u > 0){
			pData.u = - pData.u;
		}
		if(pData.y < 8 * 256 && pData.v < 0){
			pData.v = - pData.v;
		}
		if(pData.y > 376 * 256 && pData.v > 0){
			pData.v = - pData.v;
			pData.a--;
			if(pData.a <= 0){
				pData.clear();
			}
		}
	}

	/* スイカ */
	private void mvWatermelon(ParamData pData){
		if(pData.bInitialize == false){
			pData.widthAttack = 56;
			pData.heightAttack = 56;
			pData.hp = 100;
		}
		mvEnemy(pData);
		pData.y += 1 * 256;
		// Bursts at half health or on reaching 384 px, paying its score either way, and scatters
		// 20 bullets at 18-degree steps from a 24 px ring.
		if(pData.hp < 50 || pData.y >= 6 * 16384){
			score += tableScore[pData.action];
			for(int i=9;i<360;i+=18){
				setBullet(pData.x+24*cos[i],pData.y+24*sin[i],3*cos[i],3*sin[i],0);
			}
			pData.clear();
			return;
		}
	}

	/* 三角定規 上から出てきて戻っていく 途中で自機を狙って撃つ */
	private void mvTriangl(ParamData pData){
		if(pData.bInitialize == false){
			pData.hp = 1;
			// v starts at 12 px down and loses 0.5 px a frame, so the enemy dives, stops after 24
			// frames and rises back.
			pData.v = 12 * 256;
			pData.widthAttack = 20;
			pData.heightAttack = 24;
		}
		mvEnemy(pData);
		pData.y += pData.v;
		pData.v -= 0.5 * 256;
		// v moves in steps of 128 from 3072, so it hits 3, 1, -1 and -3 px exactly, giving four
		// aimed shots at 4 px per frame.
		if(pData.v == 3*256 || pData.v == 1*256 || pData.v == -1*256 || pData.v == -3*256){
			int dx = (player.x - pData.x) / 16;
			int dy = (player.y - pData.y) / 16;
			int speed = (int)Math.sqrt(dx*dx+dy*dy);
			if(speed == 0) speed = 1;
			setBullet(pData.x,pData.y,4*dx*256/speed,4*dy*256/speed,1);
		}
		/* アニメーション */
		pData.t = (pData.t + 1) % 12;
		if((pData.t / 2) == 0) pData.image = images.pxEnemy[21];
		if((pData.t / 2) == 1) pData.image = images.pxEnemy[28];
		if((pData.t / 2) == 2) pData.image = images.pxEnemy[29];
		if((pData.t / 2) == 3) pData.image = images.pxEnemy[20];
		if((pData.t / 2) == 4) pData.image = images.pxEnemy[29];
		if((pData.t / 2) == 5) pData.image = images.pxEnemy[28];
		// Cleared only when it is 16 px above the top and still rising, so the spawn height above
		// the screen does not remove it on the way in.
		if(pData.y < -4096 && pData.v < 0){
			pData.clear();
		}
	}

	/* 消しゴム 自機を追う */
	private void mvEraser(ParamData pData){
		if(pData.bInitialize == false){
			pData.hp = 3;
			pData.widthAttack = 20;
			pData.heightAttack = 24;
		}
		mvEnemy(pData);
		// For up to 300 frames, while level with or below the player, it holds within 6 px below
		// the player; otherwise, or after that, it drops, quickly while more than 64 px above.
		pData.t++;
		if(pData.y >= player.y && pData.t <= 300){
			if(pData.y > player.y + 6*256){ pData.y -= 2 * 256; }
		}
		else{
			if(pData.y < player.y - 64*256){ pData.y += 6 * 256; }
			else{ pData.y += 2 * 256; }
		}
		/* 自機の真上付近では横によける */
		if(pData.y < player.y - 8*256 && Math.abs(pData.x - player.x) < 64*256){
			if(pData.x < player.x){ pData.x -= 400; }
			else{ pData.x += 400; }
			if(pData.x < 12*256){ pData.x = 12*256; }
			if(pData.x > 372*256){ pData.x = 372*256; }
		}
		else{
			if(pData.x < player.x - 8*256){ pData.x += 200; }
			if(pData.x > player.x + 8*256){ pData.x -= 200; }
		}
		if(pData.y > 400 * 256){ pData.clear(); }
	}

	/* のり 画面下で跳ね返り弾をばらまく */
	private void mvPaste(ParamData pData){
		if(pData.bInitialize == false){
			pData.hp = 3;
			pData.a = 0;
			// Falls at 12 px per frame until it first reaches 368 px.
			pData.v = 3072;
		}
		mvEnemy(pData);
		pData.x += pData.u;
		pData.y += pData.v;
		if(pData.a == 1){
			pData.v += 0.5 * 256;
		}
		// On first contact it bounces, turns on gravity and fires five bullets spread from -30 to
		// +30 degrees around the aim; a second contact while falling removes it.
		if(pData.y >= 368 * 256){
			if(pData.a == 0){
				pData.a = 1;
				pData.v = - pData.v;
				pData.u = (pData.x < player.x ? -2*256 : 2*256);

				int dx = (player.x - pData.x) / 16;
				int dy = (player.y - pData.y) / 16;
				int speed = (int)Math.sqrt(dx*dx+dy*dy);
				if(speed == 0) speed = 1;
				dx = dx*4*256/speed;
				dy = dy*4*256/speed;
				for(int i=60;i<=120;i+=15){
					// Rotates the aimed vector (dx, dy) by i-90 degrees with the 256-scaled
					// tables; at i 90, sin is 256 and cos is 0, so (dx, dy) comes back unchanged.
					setBullet(pData.x,pData.y,(dx*sin[i]+dy*cos[i])/256,(dy*sin[i]-dx*cos[i])/256,1);
				}

				pData.u = (pData.x < player.x ? 3*256 : -3*256);
			}
			else if(pData.v > 0){
				pData.clear();
			}
		}
	}

	/* 計算機 サインカーブを描きながら降りてくる */
	private void mvCalculater(ParamData pData){
		if(pData.bInitialize == false){
			// Same sway as the orange, but with no firing and 10 hp.
			pData.u = pData.x;
			pData.hp = 10;
		}
		mvEnemy(pData);
		pData.y += 3 * 256;
		pData.x += 4 * cos[pData.u % 360];		/* Ｘのブレ */
		pData.u += 12;
		if(pData.y > 400 * 256){ pData.clear(); }
	}

	/* ホチキス 両端から現れ弾を打ってくる */
	private void mvStapler(ParamData pData){
		if(pData.bInitialize == false){
			// Enters off screen from the edge nearer its spawn x, at y 48 px, and crosses at 3 px
			// per frame.
			if(pData.x < 3 * 16384){
				pData.u = 6 * 256 / 2;
				pData.x = - 16 * 256;
			}
			else{
				pData.u = - 6 * 256 / 2;
				pData.x = 400 * 256;
			}
			pData.y = 48 * 256;
			pData.hp = 5;
		}
		mvEnemy(pData);
		pData.x += pData.u;
		pData.t++;
		if(pData.t >= 30){
			pData.t = 0;
			// rnd(180) keeps sin non-negative, so its bullets never go upward.
			int deg = rnd(180);
			setBullet(pData.x,pData.y,2*cos[deg],2*sin[deg],8);
		}
		if(pData.x < - 16 * 256 && pData.u < 0 || pData.x > 400 * 256 && pData.u > 0){
			pData.clear();
		}
	}

	/* 教本 */
	private void mvBook(ParamData pData){
		if(pData.bInitialize == false){
			pData.hp = 31;
			pData.widthAttack = 56;
			pData.heightAttack = 40;
		}
		mvEnemy(pData);
		pData.y += 1.5 * 256;
		pData.t++;
		// Two volleys, at frames 40 and 120, of nine bullets from 30 to 150 degrees; the firing
		// image shows for 30 frames after each.
		if(pData.t == 40 || pData.t == 120){
			for(int i=30;i<=150;i+=15){
				setBullet(pData.x,pData.y,3*cos[i],3*sin[i],1);
			}
			pData.image = images.pxEnemy[27];	/* 発射時の画像 */
		}
		if(pData.t == 70 || pData.t == 150){
			pData.image = images.pxEnemy[pData.action];
		}
		if(pData.y > 400 * 256){
			pData.clear();
		}
	}

	/* キャンディー linkがあり同じIDを持っている場合、リンク先の周りを回る
	 * cの値で回転の半径と角度を決める */
	private void mvCandy(ParamData pData){
		if(pData.bInitialize == false){
			pData.widthAttack = 16;
			pData.heightAttack = 16;
			pData.hp = 3;
			pData.v = 8 * 256;
			// A linked candy is much tougher: 32 hp instead of 3.
			if(pData.link != null){ pData.hp = 32; }
		}
		if(pData.link != null){
			if(pData.link.id == pData.id){
				// c picks the orbit: its bit 2 sets the radius to 24 or 52 px, and its bit 1 adds
				// 180 degrees. u and v keep a tangent velocity of r/8 px per frame, e.g. (0, 3 px)
				// for r 24 at 0 degrees, so a detached candy flies off along its orbit.
				int r = (pData.c & 2) * 14 + 24;
				int deg = (pData.t + (pData.c & 1) * 180) % 360;
				pData.x = pData.link.x + r * cos[deg];
				pData.y = pData.link.y + r * sin[deg];
				pData.u = - r * sin[deg] / 8;
				pData.v = r * cos[deg] / 8;
				pData.t += 10;
			}
			else{
				/* リンク先が消えたら切り離す */
				pData.link = null;
			}
		}
		if(pData.link == null){
			/* リンクが無ければ真っ直ぐ飛ぶ */
			pData.x += pData.u;
			pData.y += pData.v;
		}
		mvEnemy(pData);
		// Removed once it is 64 px beyond a 0 to 448 px box.
		if(pData.x < -64 * 256 || pData.x > 448 * 256 || pData.y < -64 * 256 || pData.y > 448 * 256){
			pData.clear();
		}
	}

	/* 大アメ 周りを回る4つのキャンディーを連れて降りてくる */
	private void mvBigCandy(ParamData pData){
		if(pData.bInitialize == false){
			pData.hp = 5;
			/* 自分と繋がる4つのキャンディーを生成する */
			ParamData p;
			p = getSpaceData();
			if(p != null){
				p.action = mvCandy;p.link = pData;p.id = pData.id;p.c = 0;
			}
			p = getSpaceData();
			if(p != null){
				p.action = mvCandy;p.link = pData;p.id = pData.id;p.c = 1;
			}
			p = getSpaceData();
			if(p != null){
				p.action = mvCandy;p.link = pData;p.id = pData.id;p.c = 2;
			}
			p = getSpaceData();
			if(p != null){
				p.action = mvCandy;p.link = pData;p.id = pData.id;p.c = 3;
			}
		}
		mvEnemy(pData);
		pData.y += 2 * 256;
		if(pData.y > 400 * 256){
			pData.clear();
		}
	}

	/* 氷 左または右から現れ、画面中央で下方向に弾をばらまく */
	private void mvIceCandy(ParamData pData){
		if(pData.bInitialize == false){
			pData.widthAttack = 24;
			pData.heightAttack = 32;
			if(pData.x < 3 * 16384){
				pData.u = 4 * 256;
				pData.x = - 16 * 256;
			}
			else{
				pData.u = - 4 * 256;
				pData.x = 400 * 256;
			}
			pData.y = 64 * 256;

			pData.hp = 5;
		}
		mvEnemy(pData);
		pData.x += pData.u;
		// x moves in exact 4 px steps from -16 px or 400 px, so it lands on 192 px after 52 frames
		// and fires ten bullets once, fanned over the lower half at 18-degree steps.
		if(pData.x == 3 * 16384){
			for(int i=0;i<180;i+=18){
				setBullet(pData.x,pData.y,4*cos[i],4*sin[i],3);
			}
		}
		if(pData.x < - 16 * 256 && pData.u < 0 || pData.x > 400 * 256 && pData.u > 0){
			pData.clear();
		}
	}

	/* 板チョコ 壁で反射する 被弾するたびに弾を撃つ */
	private void mvChocolate(ParamData pData){
		if(pData.bInitialize == false){
			pData.widthAttack = 24;
			pData.heightAttack = 40;
			pData.hp = 3;
			// c remembers the last seen hp; any drop means it was hit since the previous frame and
			// triggers one bullet downward between 30 and 149 degrees.
			pData.c = pData.hp;
			pData.a = 2;
			pData.u = pData.x < 3 * 16384 ? -4 * 256 : 4 * 256;
			pData.v = 4 * 256;
		}
		mvEnemy(pData);
		if(pData.c != pData.hp){
			/* 被弾 */
			int deg = rnd(120) + 30;
			setBullet(pData.x,pData.y,3*cos[deg],3*sin[deg],6);
			pData.c = pData.hp;
		}
		pData.x += pData.u;
		pData.y += pData.v;
		if(pData.x < 8 * 256 && pData.u < 0 || pData.x > 376 * 256 && pData.u > 0){
			pData.u = - pData.u;
		}
		if(pData.y < 8 * 256 && pData.v < 0){
			pData.v = - pData.v;
		}
		if(pData.y > 376 * 256 && pData.v > 0){
			pData.v = - pData.v;
			pData.a--;
			if(pData.a <= 0){
				pData.clear();
			}
		}
	}

	/* クッキー */
	private void mvCookie(ParamData pData){
		if(pData.bInitialize == false){
			pData.hp = 3;
			pData.a = 0;
		}
		mvEnemy(pData);
		if(pData.a != 1){
			pData.y += 4 * 256;
			// a is 0 while falling, 1 while parked near 128 px and spinning its fire, and 2 while
			// falling again.
			if(pData.a == 0 && pData.y > 128*256){
				pData.a = 1;
			}
		}
		if(pData.a == 1){
			/* 止まって回転させながら2方向に撃つ */
			if(pData.t % 15 == 0){
				setBullet(pData.x,pData.y,3*sin[pData.t],3*cos[pData.t],1);
				setBullet(pData.x,pData.y,-3*sin[pData.t],-3*cos[pData.t],1);
			}
			pData.t += 5;
			if(pData.t >= 360){
				pData.a = 2;
			}
		}
		if(pData.y > 400 * 256){ pData.clear(); }
	}

	/* プリン */
	private void mvPudding(ParamData pData){
		if(pData.bInitialize == false){
			pData.widthAttack = 56;
			pData.heightAttack = 56;
			pData.hp = 100;
		}
		mvEnemy(pData);
		pData.y += 3 * 256;
		// Any hit (hp below 100) or reaching 384 px bursts it into 20 bullets. Score is paid only
		// for a burst above 384 px, and it is taken back while the final boss is present.
		if(pData.hp < 100 || pData.y >= 6 * 16384){
			if(pData.y < 6 * 16384){
				score += tableScore[pData.action];
				if(boss != null && boss.action == mvYoshinani){
					/* 最終ボス戦では得点にならない */
					score -= tableScore[pData.action];
				}
			}
			for(int i=9;i<360;i+=18){
				setBullet(pData.x+24*cos[i],24*sin[i]+pData.y,3*cos[i],3*sin[i],6);
			}
			pData.clear();
			return;
		}
	}

	/* ショートケーキ 画面下で少し止まってから跳ね上がる */
	private void mvShortcake(ParamData pData){
		if(pData.bInitialize == false){
			pData.widthAttack = 56;
			pData.heightAttack = 40;
			pData.cyAttack = 4;
			pData.hp = 70;
		}
		mvEnemy(pData);
		// t is a landing pause; while it runs, the cake does not move.
		if(pData.t > 0){
			pData.t--;
		}else{
			pData.y += pData.v;
			// On the way up, above 192 px, it closes 1/32 of the sideways gap to the player each
			// frame.
			if(pData.v < 0 && pData.y < 3 * 16384){
				pData.x += (player.x - pData.x) / 32;
			}
			// Gravity of 10/64 px per frame, capped at 8 px per frame.
			if(pData.v < 8 * 256){ pData.v += 10*256/64; }
			/* 4回までは跳ね返る */
			if(pData.y >= 352 * 256){
				// c counts floor contacts: the first four bounce it up at 10 px after a 15-frame
				// pause, and after the fifth it falls out at 400 px.
				if(pData.c < 4){
					pData.v = -10 * 256;
					pData.t = 15;
				}
				pData.c++;
			}
		}
		if(pData.y >= 400 * 256){
			pData.clear();
		}
	}

	/* ロールケーキ */
	private void mvRolledcake(ParamData pData){
		if(pData.bInitialize == false){
			pData.hp = 3;
		}
		pData.y += 5 * 256;
		/* 20フレーム毎に2発 */
		pData.t++;
		// Every 20 frames, two bullets fan out at 6 px sideways and 4 px down per frame.
		if(pData.t >= 20){
			setBullet(pData.x,pData.y,6*256,4*256,1);
			setBullet(pData.x,pData.y,-6*256,4*256,1);
			pData.t = 0;
		}
		mvEnemy(pData);
		if(pData.y > 400 * 256){ pData.clear(); }
	}

	/* 枝 横に長い敵 */
	private void mvBranch(ParamData pData){
		// Sets itself up rather than through mvEnemy; mvPencil shares this setup, including the
		// wide 128 by 24 box and 40 hp.
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.image = images.pxEnemy[pData.action];
			pData.widthAttack = 128;
			pData.heightAttack = 24;
			pData.cyAttack = 4;
			pData.type = 3;
			pData.hp = 40;
		}
		pData.y += 2 * 256;
		if(pData.b > 0){ pData.b--; }
		else{ pData.typeDraw = 0; }
		if(pData.y > 400 * 256){
			pData.clear();
		}
	}

	/* 鉛筆 枝より速く落ちる 画面右側では別の画像を使う */
	private void mvPencil(ParamData pData){
		// Adds 2 px before mvBranch adds its own 2, for 4 px per frame.
		pData.y += 2 * 256;
		mvBranch(pData);

		if(pData.x > 3 * 16384){
			// On the right half, the next image index replaces the one mvBranch chose.
			pData.image = images.pxEnemy[pData.action + 1];
		}
	}

	/* 横長の弾 横に広がってから下に落ちる */
	void mvHorizontal(ParamData pData){
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.type = 2;
			pData.image = images.pxBullet[10];
			pData.widthAttack = 32;
			pData.heightAttack = 8;
			pData.hp = 1;
		}
		// Spreads sideways with u for 30 frames, then drops at 6 px per frame.
		if(pData.t < 30){
			pData.x += pData.u;
			pData.t++;
		}else{
			pData.y += 6 * 256;
			if(pData.y > 400 * 256){ pData.clear(); }
		}
	}

	/* 第1のボス 円を描いて動きながら弾を撃つ */
	private void mvAria(ParamData pData){
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.image = images.pxBoss[1][0];
			pData.widthAttack = 80;
			pData.heightAttack = 72;
			pData.type = 3;
			pData.hp = 200;
			pData.a = 0;
			// Enters 48 px left of the screen at y 48 px and slides right 5 px a frame until x
			// reaches 192 px.
			pData.x = -3 * 4096;
			pData.y = 3 * 4096;
			boss = pData;
			messageDisp = 1;
			message = "ENEMY: ARIA-DON_";
		}
		if(pData.a == 0){
			/* 画面中央まで横に移動する */
			pData.x += 5 * 256;
			if(pData.x >= 3 * 16384){ pData.a = 1; }
		}
		if(pData.a == 1){
			// Circles (192, 192) px at a radius of 144 px, 2 degrees a frame, starting at the top
			// because t is 0, which is where the entry slide ended.
			pData.x = 3 * 16384 + 9 * 16 * sin[pData.t];
			pData.y = 3 * 16384 - 9 * 16 * cos[pData.t];
			// t is always even, so t%5 of 0 means every 10 degrees. The velocity (-sin, cos)
			// points from the boss toward the circle's centre at 2 px per frame.
			if(pData.t > 45 && pData.t < 135 && pData.t % 5 == 0){
				setBullet(pData.x,pData.y,-2*sin[pData.t],+2*cos[pData.t],4);
			}
			if(pData.t > 225 && pData.t < 315 && pData.t % 5 == 0){
				setBullet(pData.x,pData.y,-2*sin[pData.t],+2*cos[pData.t],4);
			}
			pData.t = (pData.t + 2) % 360;
			pData.image = images.pxBoss[1][pData.x < 3 * 16384 ? 0 : 1];
		}
		/* 被弾時のエフェクト */
		if(pData.b > 0){ pData.b--; }
		else{ pData.typeDraw = 0; }
		// Defeated at 100 hp rather than 0, so it takes 100 damage; a negative waitEnemy that was
		// holding the spawn map is released.
		if(pData.hp <= 100){
			score += tableScore[pData.action];
			pData.action = mvBossDestA;
			pData.bInitialize = false;
			if(waitEnemy < 0) waitEnemy = 0;
		}
	}

	/* 第2のボス 上から登場し、自機狙いの3方向弾を撃つ */
	private void mvScream(ParamData pData){
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.image = images.pxBoss[2][0];
			pData.widthAttack = 64;
			pData.heightAttack = 88;
			pData.type = 3;
			pData.hp = 300;
			pData.a = 0;
			pData.x = 3 * 16384;
			// Descends from 48 px above the screen to y 48 px, where the circling path starts (192
			// - 144 at cos 0), so there is no jump.
			pData.y = -3 * 4096;
			boss = pData;
			messageDisp = 1;
			message = "ENEMY: SCREAM BY MUNCH_";
		}
		if(pData.a == 0){
			/* 上から降りてくる */
			pData.y += 5 * 256;
			if(pData.y >= 3 * 4096){ pData.a = 1; }
		}
		if(pData.a == 1){
			// Sways 32 px sideways at 13 degrees per frame while swinging 144 px vertically at 2.
			pData.x = 3 * 16384 + 2 * 16 * sin[(pData.t * 13) % 360];
			pData.y = 3 * 16384 - 9 * 16 * cos[(pData.t * 2) % 360];
			pData.t++;
			// Every 60 frames, three bullets at -30, 0 and +30 degrees around the aim, at 4 px per
			// frame.
			if(pData.t % 60 == 0){
				int dx = (player.x - pData.x) / 16;
				int dy = (player.y - pData.y) / 16;
				int speed = (int)Math.sqrt(dx*dx+dy*dy);
				if(speed == 0) speed = 1;
				dx = dx*4*256/speed;
				dy = dy*4*256/speed;
				for(int i=60;i<=120;i+=30){
					setBullet(pData.x,pData.y,(dx*sin[i]+dy*cos[i])/256,(dy*sin[i]-dx*cos[i])/256,1);
				}
			}
		}
		/* 被弾時のエフェクト */
		if(pData.b > 0){ pData.b--; }
		else{ pData.typeDraw = 0; }
		// Defeated once 200 of its 300 hp are spent.
		if(pData.hp <= 100){
			score += tableScore[pData.action];
			pData.action = mvBossDestA;
			pData.bInitialize = false;
			if(waitEnemy < 0) waitEnemy = 0;
		}
	}

	/* 第3のボス 隙間を空けた横弾の列と回転する弾を撃つ */
	private void mvNenaiko(ParamData pData){
		int i;
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.image = images.pxBoss[3][0];
			pData.widthAttack = 40;
			pData.heightAttack = 56;
			pData.cyAttack = -4;
			pData.type = 3;
			pData.a = 0;
			pData.hp = 350;
			pData.x = 3 * 16384;
			pData.y = -24 * 256;
			boss = pData;
			messageDisp = 1;
			message = "WARNING: NENAIKO-DAREDESUNO?";
		}
		if(pData.a == 0){
			// Descends at 4 px per frame to 128 px, then weaves 144 px sideways and 32 px
			// vertically.
			if(pData.y < 2 * 16384){
				pData.y += 4 * 256;
			}
			else{
				pData.a = 1;
			}
		}
		if(pData.a != 0){
			pData.x = 3 * 16384 + 9 * 16 * sin[(pData.t * 3) % 360];
			pData.y = 2 * 16384 + 2 * 16 * sin[(pData.t * 10) % 360];
			// Attacks run on a 300-frame cycle: a wall of horizontal bullets at 100, and a spiral
			// on even frames from 201 to 299.
			i = pData.t % 300;
			if(i == 100){
				// Picks a gap start from 0 to 10 and skips columns i and i+1, so ten of twelve 32
				// px columns get a bullet. Each u reaches its column centre, j*32+16 px, within
				// the 30 frames mvHorizontal spreads; i of 3 leaves 112 and 144 px free.
				i = rnd(11);
				for(int j=0;j<12;j++){
					if(j == i || j == i + 1) continue;
					ParamData p = getSpaceData();
					if(p != null){
						p.action = mvHorizontal;
						p.x = pData.x;
						p.y = pData.y - 18 * 256;
						p.layer = 2;
						p.u = (j * 32*256 + 16*256 - pData.x) / 30;
					}
				}
			}
			if(i > 200 && i < 300 && (i & 1) == 0){
				// The angle advances 28 degrees between shots (14 per frame, fired on even
				// frames), with bullets at 4 px per frame.
				setBullet(pData.x,pData.y,-4*cos[(i-200)*14%360],4*sin[(i-200)*14%360],0);
			}
			pData.t++;
		}
		/* 被弾時のエフェクト */
		if(pData.b > 0){ pData.b--; }
		else{ pData.typeDraw = 0; }
		// Defeated after 250 damage.
		if(pData.hp <= 100){
			score += tableScore[pData.action];
			pData.action = mvBossDestA;
			pData.bInitialize = false;
			if(waitEnemy < 0) waitEnemy = 0;
		}
	}

	/* 第4のボス 跳ねながら横切り、端で止まって弾をばらまく */
	private void mvIyako(ParamData pData){
		int i;
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.image = images.pxBoss[1][2];
			pData.widthAttack = 60;
			pData.heightAttack = 80;
			pData.type = 3;
			pData.hp = 400;
			pData.a = 0;
			// Starts 64 px off the left edge at ground level 96 px, hopping right at 2 px a frame.
			pData.x = -1 * 16384;
			pData.y = 6 * 4096;
			pData.u = 2 * 256;
			pData.v = -8 * 256;
			boss = pData;
			messageDisp = 1;
			message = "BOSS FIGHT: IYAKO_";
		}
		if(pData.a == 0){
			/* 跳ねながら横に移動する */
			pData.x += pData.u;
			pData.y += pData.v;
			// Gravity of 1 px per frame; starting at -8 px, each hop returns to 96 px after 17
			// frames.
			pData.v += 256;
			if(pData.y >= 6 * 4096){
				pData.y = 6 * 4096;
				pData.v = -8 * 256;
				// Landing past 288 px while moving right, or short of 96 px while moving left,
				// starts a pause: it sinks 55 px, scatters 20 random bullets of type 1 or 6 at 1
				// to 4 px per frame, and waits.
				if(pData.x > 18 * 4096 && pData.u > 0 || pData.x < 6 * 4096 && pData.u < 0){
					pData.a = 1;
					pData.y += 55 * 256;
					pData.image = images.pxBoss[1][(pData.u > 0 ? 3 : 5)];
					pData.t = 0;
					for(i=0;i<20;i++){
						int deg = rnd(120) + 30;
						int speed = rnd(4) + 1;
						setBullet(pData.x - pData.u * 18 + rnd(30)*256 - 15*16,pData.y + 10*256 + rnd(30)*256 - 15*16,speed*cos[deg],speed*sin[deg],rnd(2)*5+1);
					}
				}else{
					// Otherwise each landing drops one bullet below and behind it, alternating
					// type 6 at 4 px and type 1 at 3 px per frame.
					pData.t++;
					if((pData.t & 1) == 0){
						setBullet(pData.x - pData.u * 36/4,pData.y + 40*256,0,4*256,6);
					}else{
						setBullet(pData.x - pData.u * 36/4,pData.y + 40*256,0,3*256,1);
					}
				}
			}
		}else{
			pData.t++;
			// After 60 frames it rises 55 px and reverses direction.
			if(pData.t >= 60){
				pData.a = 0;
				pData.y -= 55 * 256;
				pData.u = - pData.u;
				pData.image = images.pxBoss[1][(pData.u > 0 ? 2 : 4)];
				pData.t = 0;
			}
		}

		if(pData.b > 0){ pData.b--; }
		else{ pData.typeDraw = 0; }
		// Defeated after 300 damage; mvBossDestB ends the stage instead of resuming the map.
		if(pData.hp <= 100){
			score += tableScore[pData.action];
			pData.action = mvBossDestB;
			pData.bInitialize = false;
		}
	}

	/* 第5のボス 左右に動きながら扇状の自機狙い弾と両側からの狙い弾を撃つ */
	private void mvHeika(ParamData pData){
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.image = images.pxBoss[2][1];
			pData.widthAttack = 60;
			pData.heightAttack = 80;
			pData.type = 3;
			pData.hp = 400;
			pData.a = 0;
			pData.u = 1 * 256;
			pData.x = 3 * 16384;
			pData.y = -1 * 16384;
			boss = pData;
			messageDisp = 1;
			message = "BOSS FIGHT: HEIKA_";
		}
		// Descends 2 px a frame to 96 px, then patrols between 64 and 320 px at 1 px per frame.
		if(pData.y < 3 * 16384 / 2){
			pData.y += 2 * 256;
		}else{
			pData.x += pData.u;
			if(pData.x < 16384 && pData.u < 0 || pData.x > 5 * 16384 && pData.u > 0){
				pData.u = - pData.u;
			}
		}

		pData.t++;
		// A 230-frame cycle. At 60, 75, 90 and 105 it fires from 24 px above its centre a fan of
		// five bullets at 6 px per frame, from -30 to +30 degrees, and four more at 4 px, since
		// dividing by 384 instead of 256 gives two thirds of the speed.
		if(pData.t == 60 || pData.t == 75 || pData.t == 90 || pData.t == 105){
			int dx = (player.x - pData.x) / 16;
			int dy = (player.y - pData.y + 24*256) / 16;
			int speed = (int)Math.sqrt(dx*dx+dy*dy);
			if(speed == 0) speed = 1;
			dx = dx*6*256/speed;
			dy = dy*6*256/speed;
			for(int i=60;i<=120;i+=15){
				setBullet(pData.x,pData.y-24*256,(dx*sin[i]+dy*cos[i])/256,(dy*sin[i]-dx*cos[i])/256,2);
			}
			for(int i=60;i<=120;i+=20){
				setBullet(pData.x,pData.y-24*256,(dx*sin[i]+dy*cos[i])/384,(dy*sin[i]-dx*cos[i])/384,7);
			}
		}
		// From 150 to 229, every fourth frame, two bullets at 8 px per frame leave points 61 px to
		// each side and 64 px above, each aimed at the player from its own side.
		if(pData.t >= 150 && pData.t < 230 && (pData.t & 3) == 0){
			int dx = (player.x - pData.x + 1 * 16384) / 16;
			int dy = (player.y - pData.y + 61 * 256) / 16;
			int speed = (int)Math.sqrt(dx*dx+dy*dy);
			if(speed == 0) speed = 1;
			dx = dx*8*256/speed;
			dy = dy*8*256/speed;
			setBullet(pData.x-61*256,pData.y-1*16384,dx,dy,3);

			dx = (player.x - pData.x - 1 * 16384) / 16;
			dy = (player.y - pData.y + 61 * 256) / 16;
			speed = (int)Math.sqrt(dx*dx+dy*dy);
			if(speed == 0) speed = 1;
			dx = dx*8*256/speed;
			dy = dy*8*256/speed;
			setBullet(pData.x+61*256,pData.y-1*16384,dx,dy,3);
		
		}
		if(pData.t == 230){ pData.t = 0; }

		/* 被弾時のエフェクト */
		if(pData.b > 0){ pData.b--; }
		else{ pData.typeDraw = 0; }
		// Defeated after 300 damage.
		if(pData.hp <= 100){
			score += tableScore[pData.action];
			pData.action = mvBossDestB;
			pData.bInitialize = false;
		}
	}

	/* 最終ボス 左右のアームを使って攻撃する
	 * アームが残っている間はアームから弾を撃ち、プリンを投げる
	 * hpが300未満になるとアームで自機を挟みにくる */
	private void mvYoshinani(ParamData pData){
		int i,dx,speed;
		if(pData.bInitialize == false){
			pData.bInitialize = true;
			pData.image = images.pxBoss[3][1];
			pData.widthAttack = 60;
			pData.heightAttack = 80;
			pData.type = 3;
			pData.hp = 500;
			pData.a = 0;
			pData.u = 1 * 256;
			pData.x = 3 * 16384;
			pData.y = -1 * 16384;
			pData.layer = 0;
			boss = pData;
			messageDisp = 1;
			message = "FINAL BATTLE: YOSHINANI_";
			/* アームを生成する */
			bossArmL.action = mvBossArm;
			bossArmR.action = mvBossArm;
			bossArmL.type = 3;
			bossArmR.type = 3;
			bossArmL.layer = 0;
			bossArmR.layer = 0;
			bossArmL.widthAttack = 35;
			bossArmL.heightAttack = 40;
			bossArmR.widthAttack = 35;
			bossArmR.heightAttack = 40;
			bossArmL.hp = 100;
			bossArmR.hp = 100;
		}

		/* 被弾時のエフェクト */
		if(pData.b > 0){ pData.b--; }
		else{ pData.typeDraw = 0; }
		// The arms get the same hit-flash countdown as the body, but only while they exist.
		if(bossArmL.action == mvBossArm){
			if(bossArmL.b > 0){ bossArmL.b--; }
			else{ bossArmL.typeDraw = 0; }
		}
		if(bossArmR.action == mvBossArm){
			if(bossArmR.b > 0){ bossArmR.b--; }
			else{ bossArmR.typeDraw = 0; }
		}
		// Descends 2 px a frame to 64 px, carrying the arms 39 px to each side.
		if(pData.a == 0){
			pData.y += 2 * 256;
			if(pData.y >= 1 * 16384){ pData.a = 1; }
			if(bossArmL.action == mvBossArm){ bossArmL.image = images.pxBoss[3][2]; }
			if(bossArmR.action == mvBossArm){ bossArmR.image = images.pxBoss[3][3]; }
			bossArmL.x = pData.x - 39 * 256;
			bossArmL.y = pData.y - 7 * 256;
			bossArmR.x = pData.x + 39 * 256;
			bossArmR.y = pData.y - 7 * 256;
		}
		else{
			/* 円を描きながら揺れて動く */
			pData.x = 3 * 16384 + 5*16*sin[pData.t%360] + 16*sin[(pData.t*5)%360];
			pData.y = 10 * 4096 - 5*16*cos[pData.t%360] - 16*cos[(pData.t*5)%360];
			pData.t++;
		}
		if(pData.a == 1){
			/* 200フレーム周期で攻撃する */
			i = pData.t % 200;
			if(i < 30 && i % 4 == 0){
				/* 弾を放射 */
				if(bossArmL.action == mvBossArm){
					setBullet(pData.x-52*256,pData.y+16*256,3*sin[i*3],3*cos[i*3],7);
				}
				if(bossArmR.action == mvBossArm){
					setBullet(pData.x+52*256,pData.y+16*256,-3*sin[i*3],3*cos[i*3],7);
				}
				if(bossArmL.action != mvBossArm && bossArmR.action != mvBossArm){
					setBullet(pData.x-10*256,pData.y,3*sin[i*6],3*cos[i*6],6);
					setBullet(pData.x+10*256,pData.y,-3*sin[i*6],3*cos[i*6],6);
				}
			}
			if(i >= 60 && i < 90 && i % 4 == 0){
				/* 弾を放射 */
				if(bossArmL.action == mvBossArm){
					setBullet(pData.x-52*256,pData.y+16*256,6*sin[i*3-180],6*cos[i*3-180],2);
				}
				if(bossArmR.action == mvBossArm){
					setBullet(pData.x+52*256,pData.y+16*256,-6*sin[i*3-180],6*cos[i*3-180],2);
				}
				if(bossArmL.action != mvBossArm && bossArmR.action != mvBossArm){
					setBullet(pData.x-10*256,pData.y,5*sin[i*6-360],5*cos[i*6-360],1);
					setBullet(pData.x+10*256,pData.y,-5*sin[i*6-360],5*cos[i*6-360],1);
				}
			}
			if(i == 120 && (bossArmL.action == mvBossArm || bossArmR.action == mvBossArm)){
				/* プリンを持ち上げる */
				pData.link = getSpaceData();
				if(pData.link != null){
					pData.link.action = mvBossArm;
					pData.link.image = images.pxEnemy[mvPudding];
				}
			}
			if(i == 150 && pData.link != null){
				/* プリンを投げる */
				pData.link.action = mvPudding;
				pData.link.x = pData.x;
				pData.link.y = pData.y + 16 * 256;
				pData.link = null;
			}
			// Arm poses: raised, holding the pudding 96 px up, from 120 to 149; lowered from 150
			// to 164; resting otherwise.
			if(i >= 120 && i < 150){
				/* 持ち上げている間 */
				if(pData.link != null){
					pData.link.x = pData.x;
					pData.link.y = pData.y - 96*256;
				}
				if(bossArmL.action == mvBossArm){ bossArmL.image = images.pxBoss[3][4]; }
				if(bossArmR.action == mvBossArm){ bossArmR.image = images.pxBoss[3][5]; }
				bossArmL.x = pData.x - 25 * 256;
				bossArmL.y = pData.y - 56 * 256;
				bossArmR.x = pData.x + 25 * 256;
				bossArmR.y = pData.y - 56 * 256;
			}else if(i >= 150 && i < 165){
				if(bossArmL.action == mvBossArm){ bossArmL.image = images.pxBoss[3][6]; }
				if(bossArmR.action == mvBossArm){ bossArmR.image = images.pxBoss[3][7]; }
				bossArmL.x = pData.x - 25 * 256;
				bossArmL.y = pData.y - 11 * 256;
				bossArmR.x = pData.x + 25 * 256;
				bossArmR.y = pData.y - 11 * 256;
			}else{
				if(bossArmL.action == mvBossArm){ bossArmL.image = images.pxBoss[3][2]; }
				if(bossArmR.action == mvBossArm){ bossArmR.image = images.pxBoss[3][3]; }
				bossArmL.x = pData.x - 39 * 256;
				bossArmL.y = pData.y - 7 * 256;
				bossArmR.x = pData.x + 39 * 256;
				bossArmR.y = pData.y - 7 * 256;
			}
			// Below 300 hp the attack changes for good: any held pudding is removed and phase 2
			// begins.
			if(pData.hp < 300){
				pData.a = 2;
				if(bossArmL.action == mvBossArm){ bossArmL.image = images.pxBoss[3][6]; }
				if(bossArmR.action == mvBossArm){ bossArmR.image = images.pxBoss[3][7]; }
				if(pData.link != null){pData.link.clear();}
			}
		}
		if(pData.a == 2){
			// Phase 2 runs a 150-frame cycle on c. The branches below reuse i as the frames left
			// in their stretch, so the spray test only sees the original i from 135 to 149.
			i = pData.c % 150;
			// With both arms gone, a ring of 24 bullets at 15-degree steps fires at frame 60.
			if(i == 60 && bossArmL.action != mvBossArm && bossArmR.action != mvBossArm){
				for(int j=0;j<360;j+=15){
					setBullet(pData.x+24*cos[j],pData.y+24*sin[j],3*cos[j],3*sin[j],1);
				}
			}
			/* アームが自機の位置を挟むように近づく */
			if(i < 60){
				// Eases each arm toward 96 px beside and 32 px above the player: with k frames
				// left, new = (old*k + target)/(k+1), so at k 0 the arm lands on the target. The
				// player's position is copied into u and v each frame, and the last copy becomes
				// the point the arms later close and open around.
				i = 60-1-i;
				pData.u = player.x;
				pData.v = player.y;
				bossArmL.x = (bossArmL.x * i + pData.u - 6 * 4096) / (i+1);
				bossArmL.y = (bossArmL.y * i + pData.v - 2 * 4096) / (i+1);
				bossArmR.x = (bossArmR.x * i + pData.u + 6 * 4096) / (i+1);
				bossArmR.y = (bossArmR.y * i + pData.v - 2 * 4096) / (i+1);
				if(bossArmL.action == mvBossArm && (i & 7) == 7){
				}
				if(bossArmR.action == mvBossArm && (i & 7) == 3){
				}
			}
			else if(i >= 90 && i < 105){
				/* アームを閉じる */
				i = 105-1-i;
				// Closes the arms to 12 px either side and 16 px above that stored point over 15
				// frames.
				bossArmL.x = (bossArmL.x * i + pData.u - 3 * 1024) / (i+1);
				bossArmL.y = (bossArmL.y * i + pData.v - 4096) / (i+1);
				bossArmR.x = (bossArmR.x * i + pData.u + 3 * 1024) / (i+1);
				bossArmR.y = (bossArmR.y * i + pData.v - 4096) / (i+1);
			}
			else if(i >= 120 && i < 135){
				/* アームを開く */
				i = 135-1-i;
				// Opens them to 64 px either side over 15 frames.
				bossArmL.x = (bossArmL.x * i + pData.u - 16 * 1024) / (i+1);
				bossArmL.y = (bossArmL.y * i + pData.v - 4096) / (i+1);
				bossArmR.x = (bossArmR.x * i + pData.u + 16 * 1024) / (i+1);
				bossArmR.y = (bossArmR.y * i + pData.v - 4096) / (i+1);
			}
			if(i >= 135){
				/* ランダムな方向と速度で弾をばらまく */
				dx = rnd(360);
				speed = rnd(4)+4;
				setBullet(pData.x,pData.y-20*256,speed*sin[dx]/2,speed*cos[dx]/2,1);
			}
			pData.c++;
			// t advances here as well as on the circling path, so in phase 2 the boss travels its
			// circle at twice the speed.
			pData.t++;
		}
		// Defeated after 400 damage, which ends the stage.
		if(pData.hp <= 100){
			score += tableScore[pData.action];
			pData.action = mvBossDestB;
			pData.bInitialize = false;
		}
	}
	
}
