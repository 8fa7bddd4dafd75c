/*
 * Holds a sprite as a row-major grid of 24-bit RGB ints in px, either grabbed from an image loaded
 * off the applet's code base or allocated blank, and draws into that grid with clipped copies,
 * blends, scaled copies, random dissolves and filled shapes. When a source sprite is drawn, pixels
 * equal to its colorTrans are skipped, and a negative key means every pixel is copied. createImage
 * wraps px in an animated MemoryImageSource, so after changing pixels callers invoke newPixels to
 * refresh the Image. The blending methods read the alpha argument the same way: 255 falls back to
 * the opaque path, -1, -2 and -3 pick fixed three-quarter, half and one-quarter mixes built from
 * bit shifts, and other values use a per-channel weighted sum. Most drawing loops catch
 * IndexOutOfBoundsException, which ends the call and keeps the pixels already written.
 */
import java.applet.Applet;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class PixelSprite{

    // **Private变量** //

    // 类定义
    private String						name;
    /**
     * Shared by every sprite: 32-bit pixels with red, green and blue masks and no alpha mask, so
     * the top byte of each px entry plays no part in the produced image.
     */
    private static final DirectColorModel	staticColorModel = new DirectColorModel(32, 0xff0000, 0x00ff00, 0x0000ff);
    /**
     * Built lazily by createImage or getImage and rebuilt by resize; null until then.
     */
    private Image						im;
    /**
     * Producer behind im; while it is null, both newPixels methods do nothing.
     */
    private MemoryImageSource			mi;
    /**
     * Pixel at (x, y) is px[y * width + x]; after resize shrinks the sprite, the array can be
     * longer than width * height.
     */
    private int[]						px;
    /**
     * Defaults of 32 stay in effect when a loaded image reports -1 for its size.
     */
    private int							width = 32;
    private int							height = 32;
    /**
     * Pixel value skipped when this sprite is drawn onto another; -1 means no key, since draw
     * takes its plain-copy path for any negative key.
     */
    private int							colorTrans = 0xffffffff;
    /**
     * Used to create Images, and passed as observer when drawImage measures an Image.
     */
    private Component					component;
    /**
     * Generator state kept between drawSand calls, so two equal calls give different speckle
     * patterns; drawDest uses its own local seeds instead.
     */
    private int							rand1 = 0x07654321;			// 随机数生成器的状态（drawSand 用）
    private int							rand2 = 0x00000000;

    //变量构造函数１
    public  PixelSprite(Applet applet, String filename){
        // Passing -1 as the key lets the loader take the transparent color from the image's alpha
        // channel.
        this(applet, filename, filename, 0xffffffff);
    }

    //变量构造函数２
    public  PixelSprite(Applet applet, String filename, String name){
        this(applet, filename, name, 0xffffffff);
    }

    //变量构造函数３
    public  PixelSprite(Applet applet, String filename, int colorTrans){
        this(applet, filename, filename, colorTrans);
    }

    //变量构造函数４（基本功能）
    public  PixelSprite(Applet applet, String filename, String name, int colorTrans){
        // Core loader; the three shorter constructors above delegate here, using the file name as
        // the name and -1 as the key when these are omitted.
        this.component	= applet;
        this.name		= name;
        this.colorTrans = colorTrans;

        // waitForAll blocks until the image has loaded or failed; an interruption is swallowed,
        // and the size reads below may then return -1.
        MediaTracker	mt = new MediaTracker(applet);
        Image 			image = applet.getImage(applet.getCodeBase(), filename);

        // 预获取
        try{
            mt.addImage(image, 0);
            mt.waitForAll();
        }catch(InterruptedException ie)
        {}

        // 根据预获取的图片大小设置
        width	= image.getWidth(null);
        height	= image.getHeight(null);
        if(width==-1) width = 32;
        if(height==-1) height = 32;

        // 取得所有像素
        px = new int[width*height];
        try{
            // grabPixels fills px with ARGB values at scan width `width`; if it is interrupted,
            // the remaining entries stay 0.
            new PixelGrabber(image, 0, 0, width, height, px, 0, width).grabPixels();
        }catch(InterruptedException ie)
        {}

        // 将Alpha值转换为透明色
        int len = width * height;
        // Only while the key is still -1, the first pixel with alpha under 128 sets it to that
        // pixel's RGB; for example a first pixel of 0x00ff00ff makes the key 0xff00ff, and every
        // later pixel with that RGB is skipped when drawn, whatever its own alpha.
        for(int i=0; i<len; i++){
            if ((((px[i] >> 24) & 0xff) < 128) && this.colorTrans == -1)
                        this.colorTrans = px[i] & 0xffffff;
            // Stripping alpha leaves px in the 0..0xffffff range that the key comparisons and the
            // color model expect.
            px[i] &= 0xffffff;
        }
        // Only px is kept, so the loaded Image's resources can be released.
        image.flush();
    }

    //变量构造函数５
    public  PixelSprite(Component component, int width, int height){
        this(component, "NoNamePixelSprite", width, height);
    }

    //变量构造函数６（基本功能）
    public  PixelSprite(Component component, String name, int width, int height){
        // Blank sprite: every pixel is 0 (black) and the key stays at its -1 default.
        this.px = new int[width * height];
        this.component = component;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    // ================ 实例的生成 ================ //

    // 图片的复写（１）
    public PixelSprite createCopy(int sx, int sy, int w, int h){
        return createCopy("NoNamePixelSprite", sx, sy, w, h);
    }

    // 图片的复写（２）
    public PixelSprite createCopy(String name, int sx, int sy, int w, int h){
        // The new sprite already has these sizes; the assignments below restate them and copy the
        // key across.
        PixelSprite ps = new PixelSprite(component, name, w, h);

        if(ps == null) return null;

        ps.px = new int[w * h];
        ps.component = component;
        ps.name = name;
        ps.width = w;
        ps.height = h;
        ps.colorTrans = this.colorTrans;
        // draw copies the region at (sx, sy) of this sprite into the copy at (0, 0), skipping this
        // sprite's key; the arraycopy loop below then writes every in-range source pixel over the
        // same area, keyed ones included.
        ps.draw(this, 0, 0, w, h, sx, sy);

            // 切取
        int px0 = 0;
        // A negative start moves the copy right or down instead; for example sx = -3, w = 10 gives
        // px0 = -3, sx = 0, w = 7, and each row lands at column 3 of the copy.
        if(sx < 0){
            px0 = sx;
            sx = 0;
            w += px0;
        }
        int py0 = 0;
        if(sy < 0){
            py0 = sy;
            sy = 0;
            h += py0;
        }
        // Trims the width and height so the rows read stay inside this sprite.
        if(sx + w > this.width) w -= sx + w - this.width;
        if(sy + h > this.height) h -= sy + h - this.height;

            // 复写
        try{
            // Destination rows start at (iy - py0) * ps.width - px0, undoing the shift from
            // negative starts; an index error stops the copy at that row.
            for(int iy=0; iy<h; iy++)
                System.arraycopy(px,  (sy + iy) * width + sx,
                                 ps.px, (iy - py0) * ps.width - px0,
                                 w);
        }catch(IndexOutOfBoundsException iioobe)
        {}
        return ps;
    }

    // 鏡像の生成（１）
    public PixelSprite createMirror(boolean xMirror, boolean yMirror){
        return createMirror("NoNamePixelSprite", xMirror, yMirror);
    }

    // 鏡像の生成（２）
    public PixelSprite createMirror(String name, boolean xMirror, boolean yMirror){
        // The mirror has this sprite's size and key, and its own zeroed pixel array.
        PixelSprite ps = new PixelSprite(component, name, this.width, this.height);

        if(ps == null) return null;

        // 書き込み位置と進行量
        int[]	p1 = ps.px;
        int 	i1 = 0;
        // Start of the write index: the last column when flipping horizontally, the last row when
        // flipping vertically.
        int		i2 = (xMirror ? width - 1 : 0) + (yMirror ? width * (height - 1) : 0);
        // Step between writes inside one row: left when flipping horizontally, right otherwise.
        int		i3 = xMirror ? -1 : 1;
        // Correction added after each row; with width 4 and only xMirror, a row writes 3, 2, 1, 0
        // and ends at -1, and adding 8 moves to 7, the last cell of row 1.
        int		i4 = (xMirror ? width * 2 : 0) + (yMirror ? -width * 2 : 0);

        // 基本変数の写し
        ps.component = this.component;
        ps.width	 = this.width;
        ps.height	 = this.height;
        ps.name = name;
        ps.colorTrans = this.colorTrans;

        // 鏡像化！
        for(int iy=0; iy<this.height; iy++){
            for(int ix=0; ix<this.width; ix++){
                // The source is read strictly in order, so only the write index moves in mirrored
                // order.
                p1[i2] = px[i1++];
                i2 += i3;
            }
            i2 += i4;
        }
        return ps;
    }

    // 画像の生成
    public Image createImage(){
        // Pixels are read from px itself at scan width `width`; setAnimated lets later newPixels
        // calls resend them to the image's consumers.
        mi = new MemoryImageSource(width, height, staticColorModel, px, 0, width);
        mi.setAnimated(true);
        // Each call builds a fresh source and Image, replacing the fields; resize flushes the old
        // Image before calling here.
        im = component.createImage(mi);
        return im;
    }

    // 画像の更新
    public void newPixels(){
        // Call after editing px to push the whole grid to the Image.
        if(mi != null) mi.newPixels();
    }

    // 画像の更新２
    public void newPixels(int x, int y, int w, int h){
        // Resends only the given rectangle, in pixel coordinates.
        if(mi != null) mi.newPixels(x, y, w, h);
    }

    // ================ 情報の取得 ================ //

    // 横幅の獲得
    public int getWidth(){
        return width;
    }

    // 縦幅の獲得
    public int getHeight(){
        return height;
    }

    // 透明色の獲得
    public int getTransColor(){
        return colorTrans;
    }

    // 画像の獲得
    public Image getImage(){
        // Builds the Image on first request.
        if(im == null) createImage();
        return im;
    }

    // 名前の獲得
    public String getName(){
        return name;
    }

    // ピクセルの獲得
    public int getPixel(int x, int y){
        // Returns -1 for any coordinate outside the width by height grid.
        return (x>=0 && x<width && y>=0 && y<height) ? px[width * y + x] : -1;
    }

    // ピクセルの配列の獲得
    public int[] getDatas(){
        // The live array is returned, so writes to it change the sprite and show in the Image
        // after newPixels.
        return px;
    }

    // 文字列化
    public String toString(){
        return super.toString() +
               "[name=" + name +
               ",width=" + width +
               ",height=" + height +
               ",colorTrans=" + colorTrans +
               ",MemoryImageSource=" + mi + "]";
    }

    // ================ 变量の設定 ================ //

    // 名前の設定
    public void setName(String name){
        this.name = name;
    }

    // 透明色の設定
    public void setTransColor(int colorTrans){
        this.colorTrans = colorTrans;
    }

    // リサイズ
    public void resize(int width, int height){
        // A new array is allocated only when more cells are needed; otherwise the old contents
        // stay in place and are read with the new row width.
        if(height * width > px.length) px = new int[height * width];

        this.width = width;
        this.height =height;

        // Rebuilding gives the image source the new size and, when px was replaced, the new array.
        if(im != null){
            im.flush();
            createImage();
        }
    }

	// ================ 描画 ================ //

	// コピカキ（１）
	public void draw(PixelSprite ps, int sx, int sy){
		if(ps == null) return;

	    // Draws the whole source sprite with its top-left corner at (sx, sy) in this sprite.
	    draw(ps, sx, sy, ps.width, ps.height, 0, 0);
	}

	// コピカキ（２）
	public void draw(PixelSprite ps, int sx, int sy, int w, int h, int dx, int dy){
		// Here sx, sy are the destination position in this sprite, w, h the size, and dx, dy the
		// source position inside ps.
		if(ps == null) return;

		int[]	p2	   = ps.px;
		// The key always comes from the source sprite, never from the destination.
		int		trans  = ps.colorTrans;

		// 切取操作
		if(sx < 0){
			// Clipping the destination's left edge shifts the source start by the same amount; sx
			// = -5, w = 20, dx = 0 become sx = 0, w = 15, dx = 5.
			w += sx;
			dx -= sx;
			sx = 0;
		}
		if(sy < 0){
			h += sy;
			dy -= sy;
			sy = 0;
		}
		// Only the destination bounds are used for clipping; a source index out of range ends the
		// copy through the catch below.
		if(sx + w > width) w = width - sx;
		if(sy + h > height) h = height - sy;
		// A zero width or height passes this test and copies nothing.
		if(w < 0 || h < 0) return;

		// コピカキ
		try{

			// 透明色なし
			if(trans < 0){
				// A negative key, -1 for example, means each clipped row is copied whole with
				// arraycopy.
				for(int iy=0; iy<h; iy++)
					System.arraycopy(p2, (dy + iy) * ps.width + dx,
                                    px, (sy + iy) * width + sx,
                                    w);

			// 透明色あり
			}else{

				// i1 and i2 walk the destination and the source; i3 and i4 skip from the end of
				// one clipped row to the start of the next, for example 80 when width is 100 and w
				// is 20.
				int i1 = sy * width + sx;
				int i2 = dy * ps.width + dx;
				int i3 = width - w;
				int i4 = ps.width - w;

				for(int iy=0; iy<h; iy++){
					for(int ix=0; ix<w; ix++){

						// trans 以外の場合のみコピカキする
						if(p2[i2] != trans)
							px[i1] = p2[i2];

						i1++;
						i2++;
					}
					i1 += i3;
					i2 += i4;
				}
			}

		}catch(IndexOutOfBoundsException iioobe)
		{}
	}

	// 半透明コピカキ（１）
	public void drawHalf(PixelSprite ps, int sx, int sy, int a){
		if(ps == null) return;

		 drawHalf(ps, sx, sy, ps.width, ps.height, 0, 0, a);
	}

	// 半透明コピカキ（２）
	public void drawHalf(PixelSprite ps, int sx, int sy, int w, int h, int dx, int dy, int a){
		// An alpha of 0 would leave the destination unchanged, so the call returns at once.
		if(ps == null || a == 0x0) return;

		// 透明度が255の場合
		if(a == 0xff){
			draw(ps, sx, sy, w, h, dx, dy);
			return;
		}

		int[]	p2	   = ps.px;
		int		trans  = ps.colorTrans;
		// Weight of the existing destination pixel; a is the weight of the source pixel.
		int		a255   = 255 - a;

		// 切取
		if(sx < 0){
			w += sx;
			dx -= sx;
			sx= 0;
		}
		if(sy < 0){
			h += sy;
			dy -= sy;
			sy = 0;
		}
		if(sx + w > width) w = width - sx;
		if(sy + h > height) h = height - sy;
		if(w < 0 || h < 0) return;

		// 半透明画像描画ループ
		int i1 = sy * width + sx;
		int i2 = dy * ps.width + dx;
		int i3 = width - w;
		int i4 = ps.width - w;

		try{
			switch(a){
			// Masking each channel to a multiple of 4 keeps 3 * dest + src a multiple of 4, at
			// most 0x3f0 per channel, so the shift by 2 moves no bits across channels; a channel
			// of 0xff over 0x00 gives 0x2f4 >> 2 = 0xbd.
			case -1:	// *0.75
				for(int iy=0; iy<h; iy++){
					for(int ix=0; ix<w; ix++){
                        if(p2[i2] != trans)                                     // 透明色以外?
                                    px[i1] = (((px[i1] & 0xfcfcfc) * 3       	// 壁面を 75%に
                                + (p2[i2] & 0xfcfcfc)) >> 2);					    // 縁 25%とコピカキ
                        i1++;
                        i2++;
                    }
                    i1 += i3;
                    i2 += i4;
				}
			break;
			// With the low bit cleared, each channel sum is even and at most 0x1fc, so the shift
			// by 1 averages without spill; 0xff and 0x00 give 0x7f.
			case -2:	// *0.50
				for(int iy=0; iy<h; iy++){
					for(int ix=0; ix<w; ix++){
                            if(p2[i2] != trans)                                 // 透明色以外?
                                    px[i1] = (((px[i1] & 0xfefefe)       		// 壁面を 50 %に
                                			+ (p2[i2] & 0xfefefe)) >> 1);		// 縁 50%とコピカキ
                        i1++;
                        i2++;
                    }
                    i1 += i3;
                    i2 += i4;
				}
			break;
			// Mirror of the -1 case, with the source taking three quarters of each channel.
			case -3:	// *0.25
				for(int iy=0; iy<h; iy++){
					for(int ix=0; ix<w; ix++){
                            if(p2[i2] != trans)                                 // 透明色以外?
                                    px[i1] = (((px[i1] & 0xfcfcfc)       		// 壁面を 25 %に
                                			+ (p2[i2] & 0xfcfcfc) * 3) >> 2);	// 縁 75%とコピカキ
                        i1++;
                        i2++;
                    }
                    i1 += i3;
                    i2 += i4;
				}
			break;
			// Each channel becomes (dest * (255 - a) + src * a) / 255; with a = 64, a red of 200
			// over 0 gives 200 * 191 / 255 = 149.
			default:		// 任意の透明度
				for(int iy=0; iy<h; iy++){
					for(int ix=0; ix<w; ix++){
							if(p2[i2] != trans)									// 透明色以外?
								px[i1] = (((((px[i1] >> 16) & 0xff) * a255		// 赤と…
											+ ((p2[i2] >> 16) & 0xff) * a) / 255 << 16)
										+ ((((px[i1] >> 8) & 0xff) * a255		// 緑と…
											+ ((p2[i2] >> 8) & 0xff) * a) / 255 << 8)
										+ (((px[i1] & 0xff) * a255				// 青と…
											+ (p2[i2] & 0xff) * a ) / 255) & 0xffffff);

						i1++;
						i2++;
					}
					i1 += i3;
					i2 += i4;
				}
			}
		}catch(IndexOutOfBoundsException iioobe)
		{}
	}

	// 色フィルタ半透明コピカキ（１）
	public void drawFilter(PixelSprite ps, int sx, int sy, int col, int a){
		if(ps == null) return;

		drawFilter(ps, sx, sy, ps.width, ps.height, 0, 0, col, a);
	}

	// 色フィルタ半透明コピカキ（２）
	public void drawFilter(PixelSprite ps, int sx, int sy, int w, int h, int dx, int dy, int col, int a){
		// Unlike drawHalf, an alpha of 0 is not a no-op here; it is handled below as a solid fill.
		if(ps == null) return;

		// 純粋コピカキ
		if(a == 0xff){
			// The filter color takes no part at alpha 255, so the source is copied as it is.
			draw(ps, sx, sy, w, h, dx, dy);
			return;
		}

		int[]	p2	   = ps.px;
		int		trans  = ps.colorTrans;
		int		a255   = 255 - a;

		// 切取操作
		if(sx < 0){
			w += sx;
			dx -= sx;
			sx = 0;
		}
		if(sy < 0){
			h += sy;
			dy -= sy;
			sy = 0;
		}
		if(sx + w > width) w = width - sx;
		if(sy + h > height) h = height - sy;
		if(w < 0 || h < 0) return;

		// The filter color is weighted by 255 - a once here, so the inner loop only adds the
		// source share before dividing by 255.
		int r = ((col >> 16) & 0xff) * a255;	// フィルタ色の各成分 * a255
		int g = ((col >> 8) & 0xff) * a255;
		int b = (col & 0xff) * a255;

		// 半透明画像描画ループ
		int i1 = sy * width + sx;
		int i2 = dy * ps.width + dx;
		int i3 = width - w;
		int i4 = ps.width - w;

		try{

			// 全塗り
			if(a == 0x0){
				// At alpha 0, every non-key source pixel is replaced by col, drawing a solid
				// silhouette of the source shape.
				for(int iy=0; iy<h; iy++){
					for(int ix=0; ix<w; ix++){
						if(p2[i2] != trans)									// 透明色以外？
							px[i1]  = col;
						i1++;
						i2++;
					}
					i1 += i3;
					i2 += i4;
				}

			// 75%フィルタ
			}else if(a == -1){
                        // In every filter mode, the result mixes col with the source pixel only;
                        // the destination's old value is overwritten, not blended.
                        for(int iy=0; iy<h; iy++){
    						for(int ix=0; ix<w; ix++){
        						if(p2[i2] != trans)                             	// 透明色以外?
                                	px[i1] = (((col & 0xfcfcfc) * 3       			// フィルタ色を 75%に
                                + (p2[i2] & 0xfcfcfc)) >> 2);					// 相手 25%とコピカキ
                        	i1++;
                        	i2++;
                    	}
                    	i1 += i3;
                    	i2 += i4;
                	}

			// 50%フィルタ
			}else if(a == -2){
                      	// Fixed half mix of col and source, using the same low-bit masking as
                      	// drawHalf's -2 case.
                      	for(int iy=0; iy<h; iy++){
    						for(int ix=0; ix<w; ix++){
                            	if(p2[i2] != trans)                             // 透明色以外?
                                        px[i1] = (((col & 0xfefefe)       		// フィルタ色を 50 %に
                                			+ (p2[i2] & 0xfefefe)) >> 1);		// 相手 50%とコピカキ
                        	i1++;
                        	i2++;
                    	}
                    	i1 += i3;
                    	i2 += i4;
                	}

			// 25%フィルタ
			}else if(a == -3){
                  	  	// Fixed mix in which the source takes three quarters and col one quarter.
                  	  	for(int iy=0; iy<h; iy++){
    						for(int ix=0; ix<w; ix++){
                            		if(p2[i2] != trans)                         // 透明色以外?
            	                    	px[i1] = (((col & 0xfcfcfc)       			// フィルタ色を 25 %に
        	                    			+ (p2[i2] & 0xfcfcfc) * 3) >> 2);	// 相手 75%とコピカキ
                        	i1++;
                        	i2++;
                    	}
                    	i1 += i3;
                    	i2 += i4;
                	}

			// 任意の透明度のフィルタ
			}else{
				// For col 0xff0000, a = 128 and a source red of 0, the red channel is 255 * 127 /
				// 255 = 127.
				for(int iy=0; iy<h; iy++){
					for(int ix=0; ix<w; ix++){
						if(p2[i2] != trans)									// 透明色以外？
							px[i1] = (((r + ((p2[i2] >> 16) & 0xff) * a) / 255 << 16)
									+ ((g + ((p2[i2] >> 8) & 0xff) * a) / 255 << 8)
									+ ((b + (p2[i2] & 0xff) * a) / 255) & 0xffffff);
						i1++;
						i2++;
					}
					i1 += i3;
					i2 += i4;
				}
			}
		}catch(IndexOutOfBoundsException iioobe)
		{}
	}

	// 砂カキ（１）
	public void drawSand(PixelSprite ps, int sx, int sy, int a){
		if(ps == null) return;

		drawSand(ps, sx, sy, ps.width, ps.height, 0, 0, a);
	}

	// 砂カキ（２）ザワザワ…
	public void drawSand(PixelSprite ps, int sx, int sy, int w, int h, int dx, int dy, int a){
		// Alpha 0 would copy no pixel, so it returns early.
		if(ps == null || a == 0x0) return;

		// 純粋コピカキ
		if(a == 0xff){
			draw(ps, sx, sy, w, h, dx, dy);
			return;
		}

		int[]	p2	   = ps.px;
		int		trans  = ps.colorTrans;
		// rnd is a 28-bit value, so a larger a raises the threshold and lets a larger share of
		// source pixels through.
		int		threshold = a * 0x101011;	// 乱数と比べるしきい値

		// 切取操作
		if(sx < 0){
			w += sx;
			dx -= sx;
			sx = 0;
		}
		if(sy < 0){
			h += sy;
			dy -= sy;
			sy = 0;
		}
		// Same destination-based clipping as draw, with dx, dy shifted for negative starts.
		if(sx + w > width) w = width - sx;
		if(sy + h > height) h = height - sy;
		if(w < 0 || h < 0) return;

		try{

			// 砂描画ループ
			int i1 = sy * width + sx;
			int i2 = dy * ps.width + dx;
			int i3 = width - w;
			int i4 = ps.width - w;

			for(int iy=0; iy<h; iy++){
				for(int ix=0; ix<w; ix++){

					if(p2[i2] != trans){									// 透明色以外？
						// Lag-two generator: the new rand1 comes from rand2, and rand2 takes the
						// old rand1's low 28 bits; a value is drawn only for non-key source
						// pixels.
						int rnd = rand1 & 0xfffffff;   						// 下位28ビットを取り出し
						rand1 = rand2 * 5 + 0x0571ea37;						// 乱数を進める
						rand2 = rnd;
						// A pixel that misses the threshold keeps its old destination value, which
						// gives the speckled dissolve.
						if(rnd < threshold) px[i1] = p2[i2];						// しきい値未満ならカキ
					}
					i1++;
					i2++;
				}
				i1 += i3;
				i2 += i4;
			}
		}catch(IndexOutOfBoundsException iioobe)
		{}
	}

	// 崩しカキ（１）
	public void drawDest(PixelSprite ps, int sx, int sy, int a){
		if(ps == null) return;

		drawDest(ps, sx, sy, ps.width, ps.height, 0, 0, a);
	}

	// 崩しカキ（２）ボウボウ…
	public void drawDest(PixelSprite ps, int sx, int sy, int w, int h, int dx, int dy, int a){
		// Alpha 0 returns early; here a sets how far down each column the source is drawn and
		// where it starts to break up.
		if(ps == null || a == 0x0) return;

		// 純粋コピカキ
		if(a == 0xff){
			draw(ps, sx, sy, w, h, dx, dy);
			return;
		}

		// Local fixed seeds: the same arguments over the same source pixels give the same result
		// on every call.
		int rand1 = 0x00000000;
		int rand2 = 0x07654321;

		int[]	p2	   = ps.px;
		int		trans  = ps.colorTrans;
		// Cell count of this sprite, used to stop a column once its write index runs past the last
		// row.
		int		n1	   = this.width * this.height;

		// 切取操作
		if(sx < 0){
			w += sx;
			dx -= sx;
			sx = 0;
		}
		if(sy < 0){
			h += sy;
			dy -= sy;
			sy = 0;
		}
		if(sx + w > this.width) w = this.width - sx;
		if(sy + h > this.height) h = this.height - sy;
		if(w < 0 || h < 0) return;

		try{

			// Row strides of the destination and the source, since this loop goes down columns,
			// not along rows.
			int i5 = this.width;
			int i6 = ps.width;

			// 列ごとの描画ループ
			for(int ix=0; ix<w; ix++){
				int rnd = rand1 & 0xfffffff;   					// 下位28ビットを取り出し
				rand1 = rand2 * 5 + 0x0571ea37;					// 乱数を進める
				rand2 = rnd;
				// rnd >> 24 is 0..15, giving each column its own offset; with a = 128, a value of
				// 8 and h = 96, p = 72 * 96 / 192 = 36, and rows beyond 36 start to scatter.
				int p			= (((a + (rnd >> 24) - 64) * h / 192));
				// Rows drawn in this column: 36 + 96 / 3 = 68 in the example above; a small a
				// makes p negative, so few rows are drawn and all of them scatter.
				int h2 			= p + h / 3;
				int i1 = sy * this.width + sx + ix;
				int i2 = dy * ps.width + dx + ix;

				for(int iy=0; iy<h && iy<h2; iy++){

					if(p2[i2] != trans){							// 透明色以外？
						px[i1] = p2[i2];
						// Past row p, each drawn pixel pushes the destination index down by defY *
						// (rnd2 >> 25) / 16 extra rows, where rnd2 >> 25 is 0..7; defY = 8 with 6
						// skips 3 rows.
						if(iy > p){									// p を超えた行だけ崩す
							int rnd2 = rand1 & 0xfffffff;   		// 下位28ビットを取り出し
							rand1 = rand2 * 5 + 0x0571ea37;			// 乱数を進める
							rand2 = rnd2;
							int defY = iy - p;
							// Only the destination index jumps; the source index still advances
							// one row at a time, so later rows of the column land lower and lower.
							i1 += i5 * (defY * (rnd2 >> 25) / 16);	// 下に突出するドット
						}
					}
					i1 += i5;
					i2 += i6;

					// Ends this column once the write position passes the end of px.
					if(i1 >= n1) break;
				}
			}
		}catch(IndexOutOfBoundsException iioobe)
		{}
	}

	// 拡大・縮小コピカキ（１）
	public void drawZoom(PixelSprite ps, int dx, int dy, int w, int h){
		if(ps == null) return;

		drawZoom(ps, dx, dy, w, h, 0, 0, ps.width, ps.height);
	}

	// 拡大・縮小コピカキ（２）
	public void drawZoom(PixelSprite ps, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh){
		// dx, dy, dw, dh are the destination rectangle in this sprite; sx, sy, sw, sh are the
		// source rectangle in ps; any non-positive size returns.
		if(ps == null || dw <= 0 || dh <= 0 || sw <= 0 || sh <= 0) return;

		// 純粋コピカキ
		if(dw == sw && dh == sh){
			// Equal sizes need no scaling; draw takes the destination first and the source
			// position last.
			draw(ps, dx, dy, dw, dh, sx, sy);
			return;
		}

		int[]	p2	   = ps.px;
		int		trans  = ps.colorTrans;

		// 1ピクセルあたりの進行量
		int defX = (sw << 16) / dw;
		int defY = (sh << 16) / dh;
		if(dw <= 0 || dh <= 0) return;

		// 切取操作
		if(dx < 0){
			// Negative dx: delta = dx * sw / dw is also negative, so sx moves right by the source
			// span that was cut; dx = -10, sw = 32, dw = 64 give delta = -5, sx + 5, dw = 54.
			int delta = dx * sw / dw;
			sw += delta;
			dw += dx;
			sx -= delta;
			dx =0;
		}
		if(dy < 0){
			int delta = dy * sh / dh;
			sh += delta;
			dh += dy;
			sy -= delta;
			dy =0;
		}
		// Only the destination size needs trimming here, because the loop runs over destination
		// pixels and the steps were fixed before clipping.
		if(dx + dw > this.width){
			dw = this.width - dx;
		}
		if(dy + dh > this.height){
			dh = this.height - dy;
		}
		if(dw <= 0 || dh <= 0) return;

		// 拡大・縮小コピカキ
		int u = sx << 16;
		int v = sy << 16;

		// ib and bgoal are the first and one-past-last destination indices of the current row.
		int ib = dx + dy * this.width;

		int	bgoal = dw + ib;

		try{

			// 縦横ループ
			int p;
			int vgoal = dh + dy;
			for(int iy=dy; iy<vgoal; iy++){
				// Start index of the source row taken from v's integer part.
				int i = ((v >> 16) * ps.width);
				int u2 = u;
				for(int ix=ib; ix<bgoal; ix++, u2 += defX)
					if((p = p2[i+(u2 >> 16)]) != trans) px[ix] = p;
				// After each destination row, the source advances defY and both destination bounds
				// move down one row.
				v += defY;
				ib += this.width;
				bgoal += this.width;
			}
		}catch(IndexOutOfBoundsException iioobe)
		{}
	}

	// 差分縮小拡大コピカキ（１）
	public void drawZoomDiff(PixelSprite ps, int dx, int dy, int w, int h){
		if(ps == null) return;

		drawZoomDiff(ps, dx, dy, w, h, 0, 0, ps.width, ps.height);
	}

	// 差分縮小拡大コピカキ（２）
	//dx, dy, dw, dh …… 転送先の座標と大きさ
	//sx, sy, sw, sh …… 転送元の座標と大きさ
	public void drawZoomDiff(PixelSprite ps, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh){
		// Same rectangles as drawZoom, but this loop walks source pixels and places each one in
		// the destination.
		if(ps == null || dw <= 0 || dh <= 0 || sw <= 0 || sh <= 0) return;

		// 純粋コピカキ
		if(dw == sw && dh == sh){
			draw(ps, dx, dy, dw, dh, sx, sy);
			return;
		}

		int[]	p2	   = ps.px;
		int		trans  = ps.colorTrans;

		// 1ピクセルあたりの進行量
		int defX = (dw << 16) / sw;
		int defY = (dh << 16) / sh;
		if(dw <= 0 || dh <= 0) return;

		// 切取操作
		if(dx < 0){
				// Cuts the destination's left part and the matching source span, as in drawZoom.
				int delta = dx * sw / dw;
				sw += delta;
				dw += dx;
				sx -= delta;
				dx =0;
		}
		if(dy < 0){
				int delta = dy * sh / dh;
				sh += delta;
				dh += dy;
				sy -= delta;
				dy =0;
		}
		if(dx + dw > this.width){
				// Clipping on the right also shrinks sw in proportion, since sw bounds the inner
				// loop; cutting 10 of dw = 64 with sw = 32 removes 5 source columns.
				int delta = (dx + dw - this.width) * sw / dw;
				sw -= delta;
				dw = this.width - dx;
		}
		if(dy + dh > this.height){
				int delta = (dy + dh - this.height) * sh / dh;
				sh -= delta;
				dh = this.height - dy;
		}
		if(dw <= 0 || dh <= 0) return;

		// コピカキ
		int	v   = dy << 16;
		// Source index; it moves one pixel per inner step and skips the rest of the source row
		// afterwards.
		int is	= sx + sy * ps.width;

		try{

			// 横縦ループ
			for(int y=0; y<sh; y++){
				int i = (v >> 16) * this.width;
				int u = dx << 16;
				for(int ix=0; ix<sw; ix++, u += defX, is++)
					if(p2[is] != trans) px[i+(u >> 16)] = p2[is];
				// Advances to the next destination row; `is` then jumps ps.width - sw to the start
				// of the next source row.
				v += defY;
				is += ps.width - sw;
			}
		}catch(IndexOutOfBoundsException iioobe)
		{}
	}

	// 描画（Image）（１）
	public void drawImage(Image image, int sx, int sy){
		if(image == null) return;

		// The size comes from the image with component as observer; a size still unknown is -1,
		// and the clipping below then returns.
		drawImage(image, sx, sy, image.getWidth(component), image.getHeight(component), 0, 0);
	}

	// 描画（Image）（２）
	public void drawImage(Image image, int sx, int sy, int w, int h, int dx, int dy){
		// sx, sy are the destination position in this sprite; dx, dy are the position read from
		// the image.
		if(image == null) return;

		// 取得座標の切取
		int px0 = 0;
		// A negative destination start shrinks the area and moves the image read position right or
		// down by the same amount.
		if(sx < 0){
			px0 = sx;
			sx = 0;
			w += px0;
			dx -= px0;
		}
		int py0 = 0;
		if(sy < 0){
			py0 = sy;
			sy = 0;
			h += py0;
			dy -= py0;
		}
		// Trims the area to this sprite's right and bottom edges.
		if(sx + w > this.width) w -= sx + w - this.width;
		if(sy + h > this.height) h -= sy + h - this.height;
		if(w < 0 || h < 0) return;

		// 取得
		try{
			// PixelGrabber writes straight into px at offset sy * width + sx with scan width
			// `width`, so every grabbed row lands in place.
			new PixelGrabber(image, dx, dy, w, h, px, sy * width + sx, width).grabPixels();

			// 不透明化
			int i = 0;
			int sxw = sx + w;
			int syh = sy + h;
			// Clears the alpha byte in the grabbed area only, so those pixels match the 24-bit
			// values used elsewhere.
			for(int iy=sy; iy<syh; iy++){
				i = iy * width + sx;
				for(int ix=sx; ix<sxw; ix++){
					px[i] &= 0xffffff;
					i++;
				}
			}
		}catch(InterruptedException ie)
		{}catch(IndexOutOfBoundsException iioobe)
		{}
	}

	// ================ 図形的な描画 ================ //

	// 線画
	public void drawLine(int sx, int sy, int dx, int dy, int c){
		// An index error in any branch ends the line quietly.
		try{

		// 横線
		if(sy == dy){
			// Horizontal: a row outside the grid draws nothing; the ends are ordered and clamped,
			// and both endpoints are filled.
			if(sy < 0 || sy >= height) return;
			if(sx > dx){
				int temp = sx;
				sx = dx;
				dx = temp;
			}
			if(sx < 0) sx = 0;
			if(dx >= width) dx = width - 1;

			int i = sy * width + sx;
			for(int ix=sx; ix<=dx; ix++){
				px[i] = c;
				i++;
			}
			return;
		}

		// 縦線
		if(sx == dx){
			// Vertical lines are handled the same way, stepping one full row per pixel.
			if(sx < 0 || sx >= width) return;
			if(sy > dy){
				int temp = sy;
				sy = dy;
				dy = temp;
			}
			if(sy < 0) sy = 0;
			if(dy >= height) dy = height - 1;

			int i = sy * width + sx;
			for(int iy=sy; iy<=dy; iy++){
				px[i] = c;
				i += width;
			}
			return;
		}

		// 斜め線
		if(sx < 0) sx = 0;
		if(sx >= width) sx = width - 1;
		if(dx < 0) dx = 0;
		if(dx >= width) dx = width - 1;
		if(sy < 0) sy = 0;
		if(sy >= height) sy = height - 1;
		if(dy < 0) dy = 0;
		if(dy >= height) dy = height - 1;

		int dix = dx - sx; if(dix < 0) dix = -dix;
		int diy = dy - sy; if(diy < 0) diy = -diy;
		// Plots p + 1 points along the longer axis with rounded interpolation; from (0,0) to
		// (4,2), i = 1 gives (1,1) and i = 2 gives (2,1).
		int p = (dix > diy ? dix : diy);	// 点の数
		for (int i=0; i<=p; i++)
			px[((sy*(p-i) + dy*i + (p/2)) / p) * width + ((sx*(p-i) + dx*i + (p/2)) / p)] = c;

		}catch(IndexOutOfBoundsException iioobe)
		{}
	}

	// 四角
	public void drawRect(int x1, int y1, int x2, int y2, int c){
		// x2 and y2 are added to x1 and y1, so they act as width and height; a negative size is
		// handled by the swaps below.
		int sx = x1;
		int sy = y1;
		int dx = x1 + x2;
		int dy = y1 + y2;

		if(sx > dx){
			int temp = sx;
			sx = dx;
			dx = temp;
		}
		if(sy > dy){
			int temp = sy;
			sy = dy;
			dy = temp;
		}

		// 線画
		drawLine(sx, sy, dx, sy, c);
		// The four edges share their corners without overlap; both ends are inclusive, so x2 = 5
		// gives an outline 6 pixels wide.
		drawLine(sx, sy + 1, sx, dy, c);
		drawLine(dx, dy, sx + 1, dy, c);
		drawLine(dx, dy - 1, dx, sy + 1, c);
	}

	// 四角フィル
	public void fillRect(int x1, int y1, int x2, int y2, int c){
		// Same width and height arguments as drawRect, but the far edges are exclusive here, so x2
		// = 5 fills 5 columns.
		int sx = x1;
		int sy = y1;
		int dx = x1 + x2;
		int dy = y1 + y2;
		if(sx > dx){
			int temp = sx;
			sx = dx;
			dx = temp;
		}
		if(sy > dy){
			int temp = sy;
			sy = dy;
			dy = temp;
		}
		// Clamps to the grid; the loops below then run from sy up to dy - 1.
		if(sx < 0) sx = 0;
		if(dx > width) dx = width;
		if(sy < 0) sy = 0;
		if(dy > height) dy = height;

		int is = sy * width + sx;
		// Cells to skip from the end of one filled span to the start of the next row's span.
		int dw2 = width - (dx - sx);
		try{

	    for(int iy=sy; iy<dy; iy++){
	    	for(int ix=sx; ix<dx; ix++){
	    		px[is] = c;
	    		is++;
	    	}
	    	is += dw2;
		}

		}catch(IndexOutOfBoundsException iioobe)
		{}
	}

	// 四角フィル（半透明版）
	public void fillRectHalf(int x1, int y1, int x2, int y2, int c, int a){
		// 0 returns early and 255 becomes a plain fill; -1, -2 and -3 pick the fixed mixes below.
		if(a == 0) return;
		if(a == 255){
			fillRect(x1, y1, x2, y2, c);
			return;
		}

		int a255 = 255 - a;

		int sx = x1;
		int sy = y1;
		int dx = x1 + x2;
		int dy = y1 + y2;
		if(sx > dx){
			int temp = sx;
			sx = dx;
			dx = temp;
		}
		if(sy > dy){
			int temp = sy;
			sy = dy;
			dy = temp;
		}
		if(sx < 0) sx = 0;
		if(dx > width) dx = width;
		if(sy < 0) sy = 0;
		if(dy > height) dy = height;

		// 塗り色の各成分に透明度を掛けておく
		int r = ((c >> 16) & 0xff) * a;
		int g = ((c >> 8) & 0xff) * a;
		int b = (c & 0xff) * a;

		int is = sy * width + sx;
		int dw2 = width - (dx - sx);

		try{

			if(a == -1){
				for(int iy=sy; iy<dy; iy++){
					for(int ix=sx; ix<dx; ix++){
							px[is] = (((px[is] & 0xfcfcfc) * 3       	// 壁面を 75 %に
											+ (c & 0xfcfcfc)) >> 2);	// 縁 25%とコピカキ
						is++;
					}
					is += dw2;
				}
			}else if(a == -2){
				for(int iy=sy; iy<dy; iy++){
					for(int ix=sx; ix<dx; ix++){
							px[is] = (((px[is] & 0xfefefe)       	// 壁面を 50 %に
											+ (c & 0xfefefe)) >> 1);	// 縁 50%とコピカキ
						is++;
					}
					is += dw2;
				}
			}else if(a == -3){
				for(int iy=sy; iy<dy; iy++){
					for(int ix=sx; ix<dx; ix++){
							px[is] = (((px[is] & 0xfcfcfc)         // 壁面を 25 %に
											+ (c & 0xfcfcfc) * 3) >> 2);	// 縁 75%とコピカキ
						is++;
					}
					is += dw2;
				}
			}else{
				// Each channel is (dest * (255 - a) + c * a) / 255; a = 128 mixing 0 with 255
				// gives 128 * 255 / 255 = 128.
				for(int iy=sy; iy<dy; iy++){
					for(int ix=sx; ix<dx; ix++){
							px[is] = (((((px[is] >> 16) & 0xff) * a255       	// 赤と…
											+ r) / 255 << 16)
										+ ((((px[is] >> 8) & 0xff) * a255		// 緑と…
											+ g) / 255 << 8)
										+ (((px[is] & 0xff) * a255				// 青と…
											+ b) / 255) & 0xffffff);

						is++;
					}
					is += dw2;
				}
			}

		}catch(IndexOutOfBoundsException iioobe)
		{}
	}

	// 円フィル
	public void fillOval(int x1, int y1, int x2, int y2, int c){
		int sx = x1;
		int sy = y1;
		int dx = x1 + x2;
		int dy = y1 + y2;
		if(sx > dx){
			int temp = sx;
			sx = dx;
			dx = temp;
		}
		if(sy > dy){
			int temp = sy;
			sy = dy;
			dy = temp;
		}

		// 中心
		int x25	= sx + x2 / 2;
		int y25 = sy + y2 / 2;
		// Only rows are clamped here; each row's span is clamped to the grid separately below.
		if(sy < 0) sy = 0;
		if(dy > height) dy = height;

		// フィル
		try{

			// Square of the vertical radius, (y2 / 2) squared with integer division.
			int y2my= y2 * y2 / 4;
		    for(int iy=sy; iy<dy; iy++){
				int defY = iy - y25;
				// Using defY * (defY + 1) in place of defY squared makes rows defY and -defY - 1
				// equally wide, so the disk is even above and below the center; a negative result
				// means the row misses the ellipse.
				int defX = y2my - defY * (defY + 1);
				if(defX >= 0){
					// The circle half-width is stretched by x2 / y2 for the ellipse; with x2 = y2
					// = 10 and defY = 4, sqrt(5) + 0.5 truncates to 2.
					defX = (int)(Math.sqrt(defX) * x2 / y2 + 0.5);
					int lx = x25 + defX;
					int sx2= x25 - defX;
					// The span covers x25 - defX up to x25 + defX - 1, clamped to the grid.
					if(sx2 < 0) sx2 = 0;
					if(lx > width) lx = width;
					int is = iy * width + sx2;
					for(int ix=sx2; ix<lx; ix++){
						px[is] = c;
						is++;
					}
				}
			}

		}catch(IndexOutOfBoundsException iioobe)
		{}
	}

	// 円フィル（半透明版）
	public void fillOvalHalf(int x1, int y1, int x2, int y2, int c, int a){
		// Same row geometry as fillOval; only the way each covered pixel is written differs
		// between the four branches.
		if(a == 0) return;
		if(a == 255){
			fillOval(x1, y1, x2, y2, c);
			return;
		}

		int a255 = 255 - a;

		int sx = x1;
		int sy = y1;
		int dx = x1 + x2;
		int dy = y1 + y2;
		if(sx > dx){
			int temp = sx;
			sx = dx;
			dx = temp;
		}
		if(sy > dy){
			int temp = sy;
			sy = dy;
			dy = temp;
		}

		// 中心
		int x25	= sx + x2 / 2;
		int y25 = sy + y2 / 2;
		if(sy < 0) sy = 0;
		if(dy > height) dy = height;

		// 塗り色の各成分に透明度を掛けておく
		int r = ((c >> 16) & 0xff) * a;
		int g = ((c >> 8) & 0xff) * a;
		int b = (c & 0xff) * a;

		// フィル
		try{

			// Squared vertical radius, used by every branch below.
			int y2my= y2 * y2 / 4;
			// Each mode has its own copy of the row loop, so a change to the ellipse geometry must
			// be made in all four, and in fillOval.
			if(a == -1){
				for(int iy=sy; iy<dy; iy++){
					int defY = iy - y25;
					int defX = y2my - defY * (defY + 1);
					if(defX >= 0){
						defX = (int)(Math.sqrt(defX) * x2 / y2 + 0.5);
						int lx = x25 + defX;
						int sx2= x25 - defX;
						if(sx2 < 0) sx2 = 0;
						if(lx > width) lx = width;
						int is = iy * width + sx2;
						for(int ix=sx2; ix<lx; ix++){
								px[is] = (((px[is] & 0xfcfcfc) * 3       	// 壁面を 75 %に
												+ (c & 0xfcfcfc)) >> 2);	// 縁 25%とコピカキ
							is++;
						}
					}
				}
			}else if(a == -2){
				for(int iy=sy; iy<dy; iy++){
					int defY = iy - y25;
					int defX = y2my - defY * (defY + 1);
					if(defX >= 0){
						defX = (int)(Math.sqrt(defX) * x2 / y2 + 0.5);
						int lx = x25 + defX;
						int sx2= x25 - defX;
						if(sx2 < 0) sx2 = 0;
						if(lx > width) lx = width;
						int is = iy * width + sx2;
						for(int ix=sx2; ix<lx; ix++){
								px[is] = (((px[is] & 0xfefefe)       	// 壁面を 50 %に
												+ (c & 0xfefefe)) >> 1);	// 縁 50%とコピカキ
							is++;
						}
					}
				}
			}else if(a == -3){
				for(int iy=sy; iy<dy; iy++){
					int defY = iy - y25;
					int defX = y2my - defY * (defY + 1);
					if(defX >= 0){
						defX = (int)(Math.sqrt(defX) * x2 / y2 + 0.5);
						int lx = x25 + defX;
						int sx2= x25 - defX;
						if(sx2 < 0) sx2 = 0;
						if(lx > width) lx = width;
						int is = iy * width + sx2;
						for(int ix=sx2; ix<lx; ix++){
								px[is] = (((px[is] & 0xfcfcfc)         // 壁面を 25 %に
												+ (c & 0xfcfcfc) * 3) >> 2);	// 縁 75%とコピカキ
							is++;
						}
					}
				}
			}else{
				// Weighted mix of the destination with the premultiplied r, g and b.
				for(int iy=sy; iy<dy; iy++){
					int defY = iy - y25;
					int defX = y2my - defY * (defY + 1);
					if(defX >= 0){
						defX = (int)(Math.sqrt(defX) * x2 / y2 + 0.5);
						int lx = x25 + defX;
						int sx2= x25 - defX;
						if(sx2 < 0) sx2 = 0;
						if(lx > width) lx = width;
						int is = iy * width + sx2;
						for(int ix=sx2; ix<lx; ix++){
								px[is] = (((((px[is] >> 16) & 0xff) * a255       	// 赤と…
												+ r) / 255 << 16)
											+ ((((px[is] >> 8) & 0xff) * a255		// 緑と…
												+ g) / 255 << 8)
											+ (((px[is] & 0xff) * a255				// 青と…
												+ b) / 255) & 0xffffff);

							is++;
						}
					}
				}
			}

		}catch(IndexOutOfBoundsException iioobe)
		{}
	}

	// 円輪フィル
	public void fillUnOval(int x1, int y1, int x2, int y2, int c){
		// Fills, on each row of the ellipse's bounding box, the parts outside the ellipse, leaving
		// the ellipse itself untouched.
		int sx = x1;
		int sy = y1;
		int dx = x1 + x2;
		int dy = y1 + y2;
		if(sx > dx){
			int temp = sx;
			sx = dx;
			dx = temp;
		}
		if(sy > dy){
			int temp = sy;
			sy = dy;
			dy = temp;
		}

		// 中心
		int x25	= sx + x2 / 2;
		int y25 = sy + y2 / 2;
		if(sy < 0) sy = 0;
		if(dy > height) dy = height;

		// フィル
		try{

			int y2my= y2 * y2 / 4;
		    for(int iy=sy; iy<dy; iy++){
				int defY = iy - y25;
				int defX = y2my - defY * (defY + 1);
				if(defX >= 0){
					defX = (int)(Math.sqrt(defX) * x2 / y2 + 0.5);
					// Left part: from the box's left edge up to just before the ellipse's left
					// edge.
					int sx2= sx;
					int lx = x25 - defX;
					if(sx2 < 0) sx2 = 0;
					if(lx > width) lx = width;
					int is = iy * width + sx2;
					for(int ix=sx2; ix<lx; ix++){
						px[is] = c;
						is++;
					}
					// Right part: from the ellipse's right edge up to the box's exclusive right
					// edge dx.
					sx2= x25 + defX;
					lx = dx;
					if(sx2 < 0) sx2 = 0;
					if(lx > width) lx = width;
					is = iy * width + sx2;
					for(int ix=sx2; ix<lx; ix++){
						px[is] = c;
						is++;
					}
				}
			}

		}catch(IndexOutOfBoundsException iioobe)
		{}
	}

	// 円輪フィル（半透明版）
	public void fillUnOvalHalf(int x1, int y1, int x2, int y2, int c, int a){
		// Blended form of fillUnOval: 0 returns, 255 delegates, and the two spans of each row are
		// blended the same way.
		if(a == 0) return;
		if(a == 255){
			fillUnOval(x1, y1, x2, y2, c);
			return;
		}

		int a255 = 255 - a;

		int sx = x1;
		int sy = y1;
		int dx = x1 + x2;
		int dy = y1 + y2;
		if(sx > dx){
			int temp = sx;
			sx = dx;
			dx = temp;
		}
		if(sy > dy){
			int temp = sy;
			sy = dy;
			dy = temp;
		}

		// 中心
		int x25	= sx + x2 / 2;
		int y25 = sy + y2 / 2;
		if(sy < 0) sy = 0;
		if(dy > height) dy = height;

		// 塗り色の各成分に透明度を掛けておく
		int r = ((c >> 16) & 0xff) * a;
		int g = ((c >> 8) & 0xff) * a;
		int b = (c & 0xff) * a;

		// フィル
		try{

			int y2my= y2 * y2 / 4;
			// Each branch writes both the left and the right span of a row before moving on.
			if(a == -1){
				for(int iy=sy; iy<dy; iy++){
					int defY = iy - y25;
					int defX = y2my - defY * (defY + 1);
					if(defX >= 0){
						defX = (int)(Math.sqrt(defX) * x2 / y2 + 0.5);
						int sx2= sx;
						int lx = x25 - defX;
						if(sx2 < 0) sx2 = 0;
						if(lx > width) lx = width;
						int is = iy * width + sx2;
						for(int ix=sx2; ix<lx; ix++){
								px[is] = (((px[is] & 0xfcfcfc) * 3       	// 壁面を 75 %に
												+ (c & 0xfcfcfc)) >> 2);	// 縁 25%とコピカキ
							is++;
						}
						sx2= x25 + defX;
						lx = dx;
						if(sx2 < 0) sx2 = 0;
						if(lx > width) lx = width;
						is = iy * width + sx2;
						for(int ix=sx2; ix<lx; ix++){
							px[is] = (((px[is] & 0xfcfcfc) * 3       	// 壁面を 75 %に
											+ (c & 0xfcfcfc)) >> 2);	// 縁 25%とコピカキ
						is++;
					}
					}
				}
			}else if(a == -2){
				for(int iy=sy; iy<dy; iy++){
					int defY = iy - y25;
					int defX = y2my - defY * (defY + 1);
					if(defX >= 0){
						defX = (int)(Math.sqrt(defX) * x2 / y2 + 0.5);
						int sx2= sx;
						int lx = x25 - defX;
						if(sx2 < 0) sx2 = 0;
						if(lx > width) lx = width;
						int is = iy * width + sx2;
						for(int ix=sx2; ix<lx; ix++){
								px[is] = (((px[is] & 0xfefefe)       	// 壁面を 50 %に
												+ (c & 0xfefefe)) >> 1);	// 縁 50%とコピカキ
							is++;
						}
							sx2= x25 + defX;
							lx = dx;
							if(sx2 < 0) sx2 = 0;
							if(lx > width) lx = width;
							is = iy * width + sx2;
							for(int ix=sx2; ix<lx; ix++){
								px[is] = (((px[is] & 0xfefefe)       	// 壁面を 50 %に
												+ (c & 0xfefefe)) >> 1);	// 縁 50%とコピカキ
							is++;
						}
					}
				}
			}else if(a == -3){
				for(int iy=sy; iy<dy; iy++){
					int defY = iy - y25;
					int defX = y2my - defY * (defY + 1);
					if(defX >= 0){
						defX = (int)(Math.sqrt(defX) * x2 / y2 + 0.5);
						int sx2= sx;
						int lx = x25 - defX;
						if(sx2 < 0) sx2 = 0;
						if(lx > width) lx = width;
						int is = iy * width + sx2;
						for(int ix=sx2; ix<lx; ix++){
								px[is] = (((px[is] & 0xfcfcfc)         // 壁面を 25 %に
												+ (c & 0xfcfcfc) * 3) >> 2);	// 縁 75%とコピカキ
							is++;
						}
						sx2= x25 + defX;
						lx = dx;
						if(sx2 < 0) sx2 = 0;
						if(lx > width) lx = width;
						is = iy * width + sx2;
						for(int ix=sx2; ix<lx; ix++){
								px[is] = (((px[is] & 0xfcfcfc)         // 壁面を 25 %に
												+ (c & 0xfcfcfc) * 3) >> 2);	// 縁 75%とコピカキ
							is++;
						}
					}
				}
			}else{
				for(int iy=sy; iy<dy; iy++){
					int defY = iy - y25;
					int defX = y2my - defY * (defY + 1);
					if(defX >= 0){
						defX = (int)(Math.sqrt(defX) * x2 / y2 + 0.5);
						int sx2= sx;
						int lx = x25 - defX;
						if(sx2 < 0) sx2 = 0;
						if(lx > width) lx = width;
						int is = iy * width + sx2;
						for(int ix=sx2; ix<lx; ix++){
								px[is] = (((((px[is] >> 16) & 0xff) * a255       	// 赤と…
												+ r) / 255 << 16)
											+ ((((px[is] >> 8) & 0xff) * a255		// 緑と…
												+ g) / 255 << 8)
											+ (((px[is] & 0xff) * a255				// 青と…
												+ b) / 255) & 0xffffff);

							is++;
						}
							sx2= x25 + defX;
							lx = dx;
							if(sx2 < 0) sx2 = 0;
							if(lx > width) lx = width;
							is = iy * width + sx2;
							for(int ix=sx2; ix<lx; ix++){
								px[is] = (((((px[is] >> 16) & 0xff) * a255       	// 赤と…
												+ r) / 255 << 16)
											+ ((((px[is] >> 8) & 0xff) * a255		// 緑と…
												+ g) / 255 << 8)
											+ (((px[is] & 0xff) * a255				// 青と…
												+ b) / 255) & 0xffffff);

							is++;
						}
					}
				}
			}

		}catch(IndexOutOfBoundsException iioobe)
		{}
	}

	// 三角形
	public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int c){
		// Vertices are clamped onto the grid before drawing, so a vertex outside moves to the
		// border and the edges change direction.
		if(x1 < 0) x1 = 0;
		if(x1 >= width) x1 = width - 1;
		if(x2 < 0) x2 = 0;
		if(x2 >= width) x2 = width - 1;
		if(x3 < 0) x3 = 0;
		if(x3 >= width) x3 = width - 1;

		if(y1 < 0) y1 = 0;
		if(y1 >= height) y1 = height - 1;
		if(y2 < 0) y2 = 0;
		if(y2 >= height) y2 = height - 1;
		if(y3 < 0) y3 = 0;
		if(y3 >= height) y3 = height - 1;

		// The three edges are drawn with drawLine.
		drawLine(x1, y1, x2, y2, c);
		drawLine(x2, y2, x3, y3, c);
		drawLine(x3, y3, x1, y1, c);
	}

	// 三角形フィル
	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int c){
		// Vertices are clamped the same way as in drawTriangle before filling.
		if(x1 < 0) x1 = 0;
		if(x1 >= width) x1 = width - 1;
		if(x2 < 0) x2 = 0;
		if(x2 >= width) x2 = width - 1;
		if(x3 < 0) x3 = 0;
		if(x3 >= width) x3 = width - 1;

		if(y1 < 0) y1 = 0;
		if(y1 >= height) y1 = height - 1;
		if(y2 < 0) y2 = 0;
		if(y2 >= height) y2 = height - 1;
		if(y3 < 0) y3 = 0;
		if(y3 >= height) y3 = height - 1;

		// Y座標でソート
		int temp;
		// Three compare-and-swaps sort the vertices by y, so y1 <= y2 <= y3 afterwards.
		if(y1 > y2){
			temp=x1; x1=x2; x2=temp;
			temp=y1; y1=y2; y2=temp;
		}
		if(y2 > y3){
			temp=x2; x2=x3; x3=temp;
			temp=y2; y2=y3; y3=temp;
		}
		if(y1 > y2){
			temp=x1; x1=x2; x2=temp;
			temp=y1; y1=y2; y2=temp;
		}

		int i, px1, px2, sx, ex;
		// Heights of the upper part and of the whole triangle, counted from the top vertex.
		int y2my1 = y2 - y1;	// (1)<(2)
		int y3my1 = y3 - y1;	// (1)<(3)

		try{

			// One span per row from y1 to y3 inclusive; px1 follows the long edge 1 to 3, and px2
			// follows edge 1 to 2 above y2 and edge 2 to 3 from y2 down, which also keeps a zero
			// y2my1 out of the divisor.
			for(i=0; i<=y3my1; i++){
				// 高さ0：一行だけ
				if(y3my1 == 0){
					sx = x1;
					if(sx > x2) sx = x2;
					if(sx > x3) sx = x3;
					ex = x1;
					if(ex < x2) ex = x2;
					if(ex < x3) ex = x3;

				// 高さがある場合
				}else{
					// 始点のX座標を求め
					px1 = (x1 *(y3my1 - i) + x3 * i) / y3my1;

					// 終点のX座標
					if(i >= y2my1 && y2my1 != y3my1) px2 = (x2 *(y3my1 - i) + x3 * (i - y2my1)) / (y3my1 - y2my1);
					else px2 = (x1 * (y2my1 - i) + x2 * i) / y2my1;

					// 左右をそろえる
					if(px1 > px2){
						int temp2=px1; px1=px2; px2=temp2;
					}
					// For (0,0), (10,5), (0,10), row i = 5 gives px1 = 0 and px2 = 10, so the span
					// covers x 0 to 10.
					sx = px1;
					ex = px2;
				}

				// 基礎塗りつぶし
				int is = (i + y1) * width + sx;
				// Both ends of the span are filled.
				for(int ix=sx; ix<=ex; ix++){
					px[is] = c;
					is++;
				}
			}

		}catch(IndexOutOfBoundsException iioobe)
		{}
	}

        // 三角フィル（半透明版）
        public void fillTriangleHalf(int x1, int y1, int x2, int y2, int x3, int y3, int c, int a){
                // 0 returns and 255 delegates to fillTriangle; other values blend each span.
                if(a == 0) return;
                if(a == 255){
                        fillTriangle(x1, y1, x2, y2, x3, y3, c);
                        return;
                }

                // Clamping, sorting and span computation match fillTriangle.
                if(x1 < 0) x1 = 0;
                if(x1 >= width) x1 = width - 1;
                if(x2 < 0) x2 = 0;
                if(x2 >= width) x2 = width - 1;
                if(x3 < 0) x3 = 0;
                if(x3 >= width) x3 = width - 1;

                if(y1 < 0) y1 = 0;
                if(y1 >= height) y1 = height - 1;
                if(y2 < 0) y2 = 0;
                if(y2 >= height) y2 = height - 1;
                if(y3 < 0) y3 = 0;
                if(y3 >= height) y3 = height - 1;

                // Y座標でソート
                int temp;
                if(y1 > y2){
                        temp=x1; x1=x2; x2=temp;
                        temp=y1; y1=y2; y2=temp;
                }
                if(y2 > y3){
                        temp=x2; x2=x3; x3=temp;
                        temp=y2; y2=y3; y3=temp;
                }
                if(y1 > y2){
                        temp=x1; x1=x2; x2=temp;
                        temp=y1; y1=y2; y2=temp;
                }

                int i, px1, px2, sx, ex;
                int y2my1 = y2 - y1;	// (1)<(2)
                int y3my1 = y3 - y1;	// (1)<(3)

                // 半透明準備
                int a255 = 255 - a;
                // Premultiplied fill color for the weighted mode; the fixed modes use c directly.
                int r = ((c >> 16) & 0xff) * a;	// 塗り色の各成分 * a
                int g = ((c >> 8) & 0xff) * a;
                int b = (c & 0xff) * a;

                try{

                        for(i=0; i<=y3my1; i++){
                                // 高さ0：一行だけ
                                if(y3my1 == 0){
                                        sx = x1;
                                        if(sx > x2) sx = x2;
                                        if(sx > x3) sx = x3;
                                        ex = x1;
                                        if(ex < x2) ex = x2;
                                        if(ex < x3) ex = x3;

                                // 高さがある場合
                                }else{
                                        // 始点のX座標を求め
                                        px1 = (x1 *(y3my1 - i) + x3 * i) / y3my1;

                                        // 終点のX座標
                                        if(i >= y2my1 && y2my1 != y3my1) px2 = (x2 *(y3my1 - i) + x3 * (i - y2my1)) / (y3my1 - y2my1);
                                        else px2 = (x1 * (y2my1 - i) + x2 * i) / y2my1;

                                        // 左右をそろえる
                                        if(px1 > px2){
                                                int temp2=px1; px1=px2; px2=temp2;
                                        }
                                        sx = px1;
                                        ex = px2;
                                }

                                // 基礎塗りつぶし
                                int is = (i + y1) * width + sx;

                                // The blend mode is chosen for each row's span, which covers sx to
                                // ex inclusive.
                                if(a == -1){
                                        for(int ix=sx; ix<=ex; ix++){
                                                px[is] = (((px[is] & 0xfcfcfc) * 3       	// 壁面を 75 %に
                                                                + (c & 0xfcfcfc)) >> 2);	// 縁 25%とコピカキ
                                                is++;
                                        }
                                }else if(a == -2){
                                        for(int ix=sx; ix<=ex; ix++){
                                                px[is] = (((px[is] & 0xfefefe)       	// 壁面を 50 %に
                                                                + (c & 0xfefefe)) >> 1);	// 縁 50%とコピカキ
                                                is++;
                                        }
                                }else if(a == -3){
                                        for(int ix=sx; ix<=ex; ix++){
                                                px[is] = (((px[is] & 0xfcfcfc)         // 壁面を 25 %に
                                                                + (c & 0xfcfcfc) * 3) >> 2);	// 縁 75%とコピカキ
                                                is++;
                                        }
                                }else{
                                        for(int ix=sx; ix<=ex; ix++){
                                                px[is] = (((((px[is] >> 16) & 0xff) * a255       	// 赤と…
                                                                + r) / 255 << 16)
                                                                + ((((px[is] >> 8) & 0xff) * a255		// 緑と…
                                                                + g) / 255 << 8)
                                                                + (((px[is] & 0xff) * a255			// 青と…
                                                                + b) / 255) & 0xffffff);
                                                is++;
                                        }
                                }
                        }

                }catch(IndexOutOfBoundsException iioobe)
                {}
        }
}
