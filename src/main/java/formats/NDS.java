/*
 * Opens a ROM image as an archive by reading its 0x200-byte header and building a file tree from
 * it. The ARM9 and ARM7 code blocks and an icon block become top-level files, and a CONTENTS
 * folder receives the filesystem. NITRO_NARC parses the FAT into a table, then parses the FNT
 * using that table and the folder paths. The title, game code and card size are recorded as info.
 */
package formats;

import struct.DArchive;
import struct.DFile;
import struct.DPath;

public class NDS extends DArchive{
	
	public NDS(DPath npath){
		path = npath;
		
		// Only the header is read here; the FAT and FNT are read later from the offsets it gives.
		byte[] data = path.read(0x0, 0x200);
		
		String gameTitle = pa.getString(data, 0x0, 12);
		String gameCode = pa.getString(data, 0xC, 4);
		String makerCode = pa.getString(data, 0x10, 2);
		int unitCode = pa.getInt(data, 0x12, 1);
		int deviceType = pa.getInt(data, 0x13, 1);
		int cardSize = pa.getInt(data, 0x14, 1);
		byte[] reserved1 = pa.getBytes(data, 0x15, 10);
		int version = pa.getInt(data, 0x1F, 1);
		
		int arm9Source = pa.getInt(data, 0x20, 4);
		int arm9Entry = pa.getInt(data, 0x24, 4);
		int arm9Load = pa.getInt(data, 0x28, 4);
		int arm9Size = pa.getInt(data, 0x2C, 4);
		
		int arm7Source = pa.getInt(data, 0x30, 4);
		int arm7Entry = pa.getInt(data, 0x34, 4);
		int arm7Load = pa.getInt(data, 0x38, 4);
		int arm7Size = pa.getInt(data, 0x3C, 4);
		
		int fntOffset = pa.getInt(data, 0x40, 4);
		int fntSize = pa.getInt(data, 0x44, 4);
		int fatOffset = pa.getInt(data, 0x48, 4);
		int fatSize = pa.getInt(data, 0x4C, 4);
		
		int arm9Overlay = pa.getInt(data, 0x50, 4);
		int arm9OverlaySize = pa.getInt(data, 0x54, 4);
		int arm7Overlay = pa.getInt(data, 0x58, 4);
		int arm7OverlaySize = pa.getInt(data, 0x5C, 4);
		
		int ctrl1Config = pa.getInt(data, 0x60, 4);
		int ctrl2Config = pa.getInt(data, 0x64, 4);
		
		int ndsHdrSource = pa.getInt(data, 0x68, 4);
		int loadOffset = pa.getInt(data, 0x6C, 2);
		int unused = pa.getInt(data, 0x6E, 2);
		
		int menuROM = pa.getInt(data, 0x70, 4);
		int menuROMSize = pa.getInt(data, 0x74, 4);
		byte[] menuReserved = pa.getBytes(data, 0x78, 8);
		
		int menuExec = pa.getInt(data, 0x80, 4);
		int menuFlags = pa.getInt(data, 0x84, 4);
		
		byte[] reserved2 = pa.getBytes(data, 0x88, 0x38);
		
		byte[] logo = pa.getBytes(data, 0xC0, 0x9C);
		
		int logoChecksum = pa.getInt(data, 0x15C, 2);
		int headerChecksum = pa.getInt(data, 0x15E, 2);
		
		byte[] debugSource = pa.getBytes(data, 0x160, 0xA0);
		
		DFile[] root = new DFile[4];
		
		root[0] = new DFile("ARM9", arm9Source, arm9Size);
		root[1] = new DFile("ARM7", arm7Source, arm7Size);
		// The icon block is taken as a fixed 0x840 bytes from the offset stored at 0x68.
		root[2] = new DFile("NDSICON", ndsHdrSource, 0x840L);
		root[3] = new DFile("CONTENTS");
		// CONTENTS gets ref 1, the same index its path has in dirPaths below.
		root[3].setRef(1);
		addFolder(0, path, root);
		
		// Index 0 is the archive root and index 1 is the CONTENTS folder; FNTB receives both along
		// with the FAT table.
		DPath[] dirPaths = new DPath[] {
				                path,
				                new DPath(path, root[3]),
		};
		int[][] fatTable = NITRO_NARC.FATB(npath.read(fatOffset, fatSize), 0x0);
		NITRO_NARC.FNTB(this, dirPaths, fatTable, npath.read(fntOffset, fntSize));
		
		addInfo("Game Title", gameCode + " - " + gameTitle);
		// Card size is a power-of-two exponent: 2^(20+cardSize) / 2^20, so for example cardSize 7
		// gives 2^27 / 2^20 = 128 MBit.
		addInfo("Rom Size", (int)(Math.pow(2, 20 + cardSize) / 1024 / 1024) + " MBit");
	}

}
